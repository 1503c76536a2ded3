package kr.or.talterel.tool;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class MoreMenuFragment extends BottomSheetDialogFragment {
}
