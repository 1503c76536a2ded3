/*
 * Shows one row per NoticeRecord conversation, with the message text, the other party's id and a
 * round profile picture, and animates each row the first time it appears. The constructor takes
 * the list, the context and an animation style. onBindViewHolder fills each row, wires clicks to
 * the optional listener and hands the row to animateItem. A scroll listener, added when the
 * adapter attaches to its RecyclerView, switches off position-based animation once the user starts
 * scrolling.
 */
package kr.or.talterel.notice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import kr.or.talterel.R;
import kr.or.talterel.Util.AppUtil;

public class ChatListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<NoticeRecord> items = new ArrayList<>();

    private ChatListItemClickListener itemClickListener;

    private Context context;

    /**
     * animStyle is passed through to AnimationUtil. lastAnimatedPosition is the highest position
     * animated so far and starts below zero so that position 0 qualifies. animateOnScroll stays
     * true only until the first scroll state change.
     */
    private int animStyle = 1;
    private int lastAnimatedPosition = -1;
    private boolean animateOnScroll = true;

    public ChatListAdapter(Context context, List<NoticeRecord> items, int animStyle) {
        this.items = items;
        this.context = context;
        this.animStyle = animStyle;
    }

    public void setOnItemClickListener(final ChatListItemClickListener mItemClickListener) {
        this.itemClickListener = mItemClickListener;
    }

    public interface ChatListItemClickListener {
        void onItemClick(View view, NoticeRecord record, int position);
    }

    public class ChatViewHolder extends RecyclerView.ViewHolder {

        public TextView contents;
        public TextView nickname;
        public ImageView image;
        public View lyt_parent;

        public ChatViewHolder(View v) {
            super(v);
            contents = v.findViewById(R.id.contents);
            nickname = v.findViewById(R.id.nickname);
            image = v.findViewById(R.id.image);
            lyt_parent =  v.findViewById(R.id.lyt_parent);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Nothing sets this back to true, so every row animated after the first scroll
                // gets -1 instead of its position.
                animateOnScroll = false;
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        super.onAttachedToRecyclerView(recyclerView);
    }

    private void animateItem(View view, int position){
        // Only positions beyond the last animated one run, so each row animates once on the way
        // down and rows rebound while scrolling back up do not. For example, after 0 to 7 have
        // animated, binding 3 again is skipped but 8 runs and becomes the new mark.
        if(position> lastAnimatedPosition){
            AnimationUtil.animate(view, animateOnScroll ? position : -1, animStyle);
            lastAnimatedPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ChatViewHolder) {
            final ChatViewHolder vItem = (ChatViewHolder) holder;
            final NoticeRecord record = items.get(position);

            vItem.contents.setText(record.getCONTENTS());
            // When IS_SENDER is exactly "Y" this user sent the record, so the receiver is the
            // other party; any other value, including null, shows the sender instead.
            String otherUserId =  "Y".equals(record.getIS_SENDER()) ? record.getRECEIVE_USER_ID() : record.getSEND_USER_ID();
            // Every ※ character is stripped from the displayed id.
            vItem.nickname.setText(otherUserId.replace("※", ""));

            // The picture address is the server base URL joined directly with the record's
            // relative path.
            ImageUtil.displayImageRound(context, vItem.image, AppUtil.getServerUrl(context) + record.getPIC_PATH());

            vItem.lyt_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // Looks the record up again at click time, using the position captured at
                        // bind.
                        itemClickListener.onItemClick(v, items.get(position), position);
                    }
                }
            });

            animateItem(vItem.itemView, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.notice_chat_list_row, parent, false);
        return new ChatViewHolder(v);
    }

}
