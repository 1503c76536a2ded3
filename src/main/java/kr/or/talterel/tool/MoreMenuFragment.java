/*
 * A bottom-sheet menu with three items whose clicks all go to one handler. The handler first
 * closes the sheet through the host activity, then calls the host's action for the item that was
 * pressed.
 */
package kr.or.talterel.tool;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import kr.or.talterel.R;
import kr.or.talterel.browser.MainWeb;

/**
 * The more menu, a bottom sheet: bookmarks, share, settings. A choice closes the sheet first.
 */
public class MoreMenuFragment extends BottomSheetDialogFragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.more_menu, container, false);
		view.findViewById(R.id.more_bookmark).setOnClickListener(this);
		view.findViewById(R.id.more_share).setOnClickListener(this);
		view.findViewById(R.id.more_setting).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		// The host activity must be MainWeb; in any other activity this cast throws.
		MainWeb mainWeb = (MainWeb)getActivity();
		mainWeb.closeBottomView();

		if (v.getId() == R.id.more_bookmark) {
			mainWeb.openBookmark();
		} else if (v.getId() == R.id.more_share) {
			mainWeb.openShareDialog();
		} else {
			mainWeb.appSetting();
		}
	}
}
