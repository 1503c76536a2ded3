/*
 * Feeds a RecyclerView with chat bubbles from a list of ChatMessage objects, picking one of two
 * row layouts by whether each message is the user's own. getItemViewType maps fromMe to the code
 * 100 or 200, onCreateViewHolder turns that code into a layout, and onBindViewHolder fills the
 * bubble's text and time. insertItem appends new messages at the end and insertItemAll prepends
 * older batches at the top. Each is followed by the matching RecyclerView notify call, so only the
 * changed rows are redrawn.
 */
package kr.or.talterel.notice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import kr.or.talterel.R;

public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing list. getItemCount, getItemViewType and onBindViewHolder all index into it, so the
     * positions RecyclerView reports must match this list.
     */
    private List<ChatMessage> items = new ArrayList<>();

    private ChatItemClickListener listener;

    /**
     * The context argument is not stored; inflation uses the parent view's context instead.
     */
    public ChatAdapter(Context context) {
    }

    public void setOnItemClickListener(final ChatAdapter.ChatItemClickListener mItemClickListener) {
        this.listener = mItemClickListener;
    }

    public interface ChatItemClickListener {
        void onItemClick(View view, ChatMessage message, int position);
    }

    public class ChatBubbleHolder extends RecyclerView.ViewHolder {

        public TextView text_content;
        public TextView text_time;
        public View lyt_parent;

        public ChatBubbleHolder(View v) {
            super(v);
            text_content = (TextView) v.findViewById(R.id.text_content);
            text_time = (TextView) v.findViewById(R.id.text_time);
            lyt_parent = v.findViewById(R.id.lyt_parent);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // 100 selects the sender-side layout in onCreateViewHolder; 200, like any other code,
        // falls to the other layout.
        return (items.get(position).isFromMe()) ? 100 : 200;
    }

    public void insertItem(final ChatMessage item){
        items.add(item);
        // After the add, the new message sits at size minus one, e.g. index 4 when the list grows
        // from 4 to 5 items.
        notifyItemInserted(getItemCount() - 1);
    }

    public void insertItemAll(List<ChatMessage> itemList){
        // Inserting at index 0 keeps the batch in its own order ahead of the existing messages;
        // the range notify then shifts the current rows down by the batch size.
        items.addAll(0, itemList);
        notifyItemRangeInserted(0, itemList.size());
    }

    /**
     * Replaces the list reference only; no notify call is made here.
     */
    public void setItems(final List<ChatMessage> items) { this.items = items; }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ChatBubbleHolder) {
            final ChatMessage item = items.get(position);
            ChatBubbleHolder vItem = (ChatBubbleHolder)holder;

            vItem.text_content.setText(item.getContent());
            vItem.text_time.setText(item.getDate());

            // The listener is read at click time, so one set after binding still fires; item and
            // position are the values captured when this row was bound.
            vItem.lyt_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemClick(view, item, position);
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == 100) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.notice_chatting_me, parent, false);
            vh = new ChatBubbleHolder(v);
        }else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.notice_chatting_you, parent, false);
            vh = new ChatBubbleHolder(v);
        }

        return vh;
    }

}
