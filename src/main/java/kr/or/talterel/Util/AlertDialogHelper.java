/*
 * Gathers the app's MaterialDialog builders so a caller shows a dialog in one call, always on the
 * Context given at construction. The short overloads fill in the notice title or a null negative
 * callback and pass on to the fuller ones. Plain messages and the two-button prompts differ mainly
 * in whether back and outside taps may close them. The image, bookmark and input dialogs put their
 * own view inside the dialog. The input dialog casts the context to MainWeb, so that method needs
 * the helper to be built with that activity.
 */
package kr.or.talterel.Util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import kr.or.talterel.R;
import kr.or.talterel.browser.MainWeb;

/**
 * The app's dialogs: messages with one or two buttons, the finish dialog with an image, the
 * bookmark list and the bookmark title input. A button runs its callback and closes the dialog.
 */
public class AlertDialogHelper {
	/**
	 * Used for every builder and inflater here, and cast to MainWeb in alertMessage_input, so it
	 * must be a context that can show dialogs.
	 */
	private Context context;

	public AlertDialogHelper(Context context) {
		this.context = context;
	}

	public void alertMessage(String msg) {
		// Falls back to the notice title resource and a single OK button with no callback.
		alertMessage(R.string.notice_title, msg);
	}

	public void alertMessage(int title, String msg) {
		// No onPositive is set, so pressing OK runs no code of the caller.
		new MaterialDialog.Builder(context).title(title).content(msg).positiveText(R.string.notice_positive).show();
	}

	public void alertMessage(String msg, MaterialDialog.SingleButtonCallback ok) {
		new MaterialDialog.Builder(context).title(R.string.notice_title).content(msg).positiveText(R.string.notice_positive).onPositive(ok).show();
	}

	public void alertMessage_notcancel(String msg, MaterialDialog.SingleButtonCallback ok) {
		// With cancelable(false), back and outside taps do not close it, so the dialog ends only
		// through OK, which always reaches ok.
		new MaterialDialog.Builder(context).title(R.string.notice_title).content(msg).positiveText(R.string.notice_positive).cancelable(false).onPositive(ok).show();
	}

	public void alertMessage(int title, String msg, int positiveText, int negativeText, MaterialDialog.SingleButtonCallback positiveCallback) {
		// Passes a null negative callback, so the second button runs no code of the caller.
		alertMessage(title, msg, positiveText, negativeText, positiveCallback, null);
	}

	public void alertMessage(int title, String msg, int positiveText, int negativeText, MaterialDialog.SingleButtonCallback positiveCallback, MaterialDialog.SingleButtonCallback negativeCallback) {
		// Not cancelable: the user has to pick one of the two buttons, so exactly one of the
		// callbacks runs (or none, if it is null).
		new MaterialDialog.Builder(context).title(title).content(msg).positiveText(positiveText).negativeText(negativeText)
				.cancelable(false).onPositive(positiveCallback).onNegative(negativeCallback).show();
	}

	public void alertMessage_cancelable(int title, String msg, int positiveText, int negativeText, MaterialDialog.SingleButtonCallback positiveCallback, MaterialDialog.SingleButtonCallback negativeCallback) {
		// Unlike the overload above, back or an outside tap closes this one, and then neither
		// button callback runs.
		new MaterialDialog.Builder(context).title(title).content(msg).positiveText(positiveText).negativeText(negativeText)
				.cancelable(true).onPositive(positiveCallback).onNegative(negativeCallback).show();
	}

	public void alertMessageWithImage(int title, String msg, final View.OnClickListener ok, int layout) {
		// The layout must contain tvContents, btnOk and btnCancel; if any is missing, findViewById
		// returns null and the following calls throw.
		View view = LayoutInflater.from(context).inflate(layout, null);
		((TextView) view.findViewById(R.id.tvContents)).setText(msg);

		// No builder buttons are set, so the layout's own btnOk and btnCancel are the only
		// buttons; the dialog is needed in the listeners to close it.
		final MaterialDialog dialog = new MaterialDialog.Builder(context).title(title).customView(view, false).show();
		view.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing before calling ok means whatever ok opens or finishes happens with
				// this dialog already gone.
				dialog.dismiss();
				ok.onClick(v);
			}
		});
		// Cancel only closes the dialog; ok is not called.
		view.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * The bookmark list; its positive button asks for a new bookmark's title.
	 */
	public MaterialDialog alertMessage(BookmarkAdapter adapter, MaterialDialog.SingleButtonCallback addCallback, MaterialDialog.SingleButtonCallback cancelCallback) {
		// Built in code rather than inflated; the layout manager must be set or the RecyclerView
		// lays out no rows.
		RecyclerView list = new RecyclerView(context);
		list.setLayoutManager(new LinearLayoutManager(context));
		list.setAdapter(adapter);

		// The shown dialog is returned, so the caller keeps a handle to close it later. The add
		// button runs addCallback and the close button runs cancelCallback.
		return new MaterialDialog.Builder(context).title(R.string.bookmark_list).customView(list, false)
				.positiveText(R.string.bookmark_add).negativeText(R.string.notice_close)
				.onPositive(addCallback).onNegative(cancelCallback).show();
	}

	/**
	 * Asks for the title of a new bookmark of the current page; OK adds it.
	 */
	public void alertMessage_input(String title, String prefill) {
		// Single-line field prefilled with prefill; the text is read only when OK is pressed.
		final EditText input = new EditText(context);
		input.setSingleLine(true);
		input.setText(prefill);

		// The negative button has no callback, so cancelling adds nothing.
		new MaterialDialog.Builder(context).title(title).customView(input, false).positiveText(R.string.notice_positive).negativeText(R.string.notice_negative)
				.onPositive(new MaterialDialog.SingleButtonCallback() {
					// The typed text is passed as is, empty text included, and the cast throws
					// ClassCastException if the context is not a MainWeb.
					@Override
					public void onClick(MaterialDialog dialog, DialogAction which) {
						((MainWeb) context).addBookmark(input.getText().toString());
					}
				}).show();
	}
}
