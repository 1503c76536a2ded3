/*
 * Binds a list of SelectionState to the platform's two-line row: text1 gets strValue[0] and text2
 * gets strValue[1]. The adapter keeps the caller's list by reference, and changeData swaps that
 * list without notifying, so the caller must call a notify method afterwards. A row tap passes the
 * bound item to the ItemClickListener given at construction.
 */
package kr.or.talterel.Util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import kr.or.talterel.notice.SelectionState;

/**
 * The bookmark list in the bookmark dialog: title over address, a tap hands the bookmark on.
 */
public class BookmarkAdapter extends RecyclerView.Adapter<BookmarkAdapter.BookmarkHolder> {

	private final Context context;
	/**
	 * Not final because changeData replaces it; it must not be null, since getItemCount calls size
	 * on it.
	 */
	private List<SelectionState> items;
	private final ItemClickListener listener;

	/**
	 * Receives the SelectionState of the tapped row.
	 */
	public interface ItemClickListener {
		void onItemClick(SelectionState item);
	}

	public BookmarkAdapter(Context context, List<SelectionState> items, ItemClickListener listener) {
		this.context = context;
		this.items = items;
		this.listener = listener;
	}

	public class BookmarkHolder extends RecyclerView.ViewHolder {
		public TextView title;
		public TextView url;

		public BookmarkHolder(View v) {
			super(v);
			// These ids belong to android.R.layout.simple_list_item_2, the row inflated in
			// onCreateViewHolder.
			title = (TextView) v.findViewById(android.R.id.text1);
			url = (TextView) v.findViewById(android.R.id.text2);
		}
	}

	/**
	 * Only swaps the reference; the RecyclerView shows the old rows until notifyDataSetChanged or
	 * a similar call.
	 */
	public void changeData(List<SelectionState> items) {
		this.items = items;
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public BookmarkHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// attachToRoot is false because RecyclerView adds the row to the parent itself.
		View v = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
		return new BookmarkHolder(v);
	}

	@Override
	public void onBindViewHolder(BookmarkHolder holder, int position) {
		final SelectionState item = items.get(position);
		// Each strValue needs at least two entries, or binding throws
		// ArrayIndexOutOfBoundsException.
		holder.title.setText(item.strValue[0]);
		holder.url.setText(item.strValue[1]);
		// Set again on every bind because holders are reused; the final item captures this bind's
		// entry, so a tap reports the row currently shown.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onItemClick(item);
			}
		});
	}
}
