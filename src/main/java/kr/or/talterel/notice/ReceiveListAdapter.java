/*
 * Lists received notices with a title, a description and a round thumbnail, animating each row the
 * first time it appears. onBindViewHolder fills each row, sends clicks to the optional listener
 * and passes the row to animateItem. A scroll listener, added when the adapter attaches, turns off
 * position-based animation once scrolling starts. The holder is an inner class, so it reads the
 * adapter's context when deciding whether to show the thumbnail.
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

public class ReceiveListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ReceiveItem> items = new ArrayList<>();

    private ReceiveItemClickListener itemClickListener;

    private Context context;

    private int animStyle = 1;
    private int lastAnimatedPosition = -1;
    /**
     * lastAnimatedPosition starts at -1 so that row 0 animates; animateOnScroll stays true until
     * the first scroll state change.
     */
    private boolean animateOnScroll = true;

    public ReceiveListAdapter(Context context, List<ReceiveItem> items, int animStyle) {
        this.items = items;
        this.context = context;
        this.animStyle = animStyle;
    }

    public void setOnItemClickListener(final ReceiveListAdapter.ReceiveItemClickListener mItemClickListener) {
        this.itemClickListener = mItemClickListener;
    }

    public interface ReceiveItemClickListener {
        void onItemClick(View view, ReceiveItem item, int position);
    }

    public class ReceiveHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public TextView desc;
        public ImageView image;
        public View lyt_parent;

        public ReceiveHolder(View v) {
            super(v);
            title = (TextView) v.findViewById(R.id.title);
            desc = (TextView) v.findViewById(R.id.desc);
            image = (ImageView) v.findViewById(R.id.image);
            lyt_parent =  v.findViewById(R.id.lyt_parent);

            // For the two app_number values listed here, the thumbnail view is hidden on every
            // row, though binding still loads an image into it.
            if("7412".equals(context.getString(R.string.app_number)) ||
                    "7438".equals(context.getString(R.string.app_number))) {
                image.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // This stays false afterwards, so rows bound after scrolling begins pass -1 to
                // AnimationUtil instead of their position.
                animateOnScroll = false;
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        super.onAttachedToRecyclerView(recyclerView);
    }

    private void animateItem(View view, int position){
        // Each position animates at most once and only in increasing order: with rows 0 to 5 done,
        // rebinding 2 does nothing, while 6 animates and becomes the new mark.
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
        if (holder instanceof ReceiveHolder) {
            final ReceiveHolder vItem = (ReceiveHolder) holder;
            final ReceiveItem item = items.get(position);

            vItem.title.setText(item.getTitle());
            vItem.desc.setText(item.getDesc());

            // A null path shows the bundled placeholder instead of a network load.
            ImageUtil.displayImageRound(context, vItem.image, item.getPath());

            vItem.lyt_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // The item is looked up again at click time, using the position captured
                        // when the row was bound.
                        itemClickListener.onItemClick(v, items.get(position), position);
                    }
                }
            });

            animateItem(vItem.itemView, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.notice_receive_row, parent, false);
        return new ReceiveHolder(v);
    }

}
