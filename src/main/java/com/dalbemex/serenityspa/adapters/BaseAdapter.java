/*
 * Generic RecyclerView adapter that inflates one row layout per item and binds a single child
 * view, found by id, either as a Drawable background or as the item's toString text. Whether items
 * count as images is fixed once, from the first element the constructor sees. Each bound row
 * carries its item as a tag, so the ViewHolder's handlers can forward that item and the adapter
 * position to the registered IOnItemClick or IOnItemLongClick listener. updateDataSet either swaps
 * the list or edits it in place with a notification for each item.
 */
package com.dalbemex.serenityspa.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class BaseAdapter<T> extends RecyclerView.Adapter<BaseAdapter<T>.ViewHolder> {

    /**
     * Set only in the constructor; an empty initial list leaves it false even if Drawables are
     * added later.
     */
    private boolean isImage = false;

    protected Context mContext;
    protected ArrayList<T> mData;
    /**
     * Row layout inflated for every holder; the next field is the id of its one bound child, and a
     * negative id binds no child.
     */
    private int mLayoutResId;
    private int mViewId;
    protected IOnItemClick mListenerClick;
    protected IOnItemLongClick mListenerLongClick;

    public BaseAdapter(Context context, ArrayList<T> dataList, int layoutResId, int viewId) {
        mContext = context;
        mLayoutResId = layoutResId;
        mViewId = viewId;
        // A null list is rejected at once with a NullPointerException.
        if (dataList == null)
            throw new NullPointerException("Data set is null.");
        mData = dataList;
        if (mData.size() > 0)
            isImage = mData.get(0) instanceof Drawable;
    }

    public interface IOnItemClick {
        void onItemClick(View v, Object item, int position);
    }

    public interface IOnItemLongClick {
        boolean onItemLongClick(View v, Object item, int position);
    }

    @Override
    public BaseAdapter<T>.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(mLayoutResId, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseAdapter<T>.ViewHolder holder, int position) {
        T item = mData.get(position);
        // An image list needs a found ImageView; otherwise a found TextView gets item.toString(),
        // and with neither only the tag is set.
        if (holder.mIv != null && isImage)
            holder.mIv.setBackground((Drawable) mData.get(position));
        else if (holder.mTv != null)
            holder.mTv.setText(item.toString());
        // The tag is what onClick and onLongClick pass as the item, so it follows the row's
        // current binding.
        holder.mRow.setTag(item);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * This method updates dataset to adapter, using different strategies:
     * simple updating and updating with animation.
     *
     * @param dataList  new dataset for updating
     * @param animation true - using animation, false - simple update
     */
    public void updateDataSet(ArrayList<T> dataList, boolean animation) {
        // The animated path edits mData in place in three passes so each change gets its own
        // notification; membership is tested with equals through contains and indexOf.
        if (animation) {
            //removing
            for (int i = mData.size() - 1; i >= 0; i--) {
                // Removal walks from the end so that removing index i does not shift the indices
                // still to be visited.
                T item = mData.get(i);

                if (!dataList.contains(item)) {
                    removeItem(i);
                }
            }

            //adding
            for (int i = 0; i < dataList.size(); i++) {
                T item = dataList.get(i);

                if (!mData.contains(item)) {
                    // Each item missing from mData is inserted at its index in dataList.
                    addItem(i, item);
                }
            }

            //moving
            for (int toPosition = 0; toPosition < mData.size(); toPosition++) {
                // Example: mData [A, B, C] and dataList [C, A]. Removal drops B, giving [A, C],
                // and nothing is added. Position 0 expects C, found at 1, so moveItem(1, 0) yields
                // [C, A], and position 1 already holds A.
                T item = dataList.get(toPosition);
                int fromPosition = mData.indexOf(item);

                if (!mData.get(toPosition).equals(item)) {
                    moveItem(fromPosition, toPosition);
                }
            }
        } else {
            // The plain path only replaces the list reference and sends no change notification.
            mData = dataList;
        }
    }

    /**
     * No-op listeners; the long-click one returns false so the event is not consumed.
     */
    protected IOnItemClick getDefaultOnClickListener() {
        return new IOnItemClick() {
            @Override
            public void onItemClick(View v, Object item, int position) {

            }
        };
    }

    protected IOnItemLongClick getDefaultOnLongClickListener() {
        return new IOnItemLongClick() {
            @Override
            public boolean onItemLongClick(View v, Object item, int position) {
                return false;
            }
        };
    }

    public void moveItem(int fromPosition, int toPosition) {
        // The item is removed first and then inserted at toPosition in the shortened list, which
        // matches the meaning of notifyItemMoved.
        final T t = mData.remove(fromPosition);

        mData.add(toPosition, t);
        notifyItemMoved(fromPosition, toPosition);
    }

    public T removeItem(int position) {
        final T t = mData.remove(position);

        notifyItemRemoved(position);

        return t;
    }

    public void addItem(int position, T t) {
        mData.add(position, t);
        notifyItemInserted(position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        protected ImageView mIv;
        protected TextView mTv;
        protected View mRow;

        public ViewHolder(View itemView) {
            super(itemView);
            mRow = itemView;
            // A negative view id skips the lookup, leaving both mIv and mTv null.
            if (mViewId >= 0) {
                if (isImage)
                    mIv = itemView.findViewById(mViewId);
                else
                    mTv = itemView.findViewById(mViewId);
            }
            // Listeners are attached when a holder is created, so setOnItemClickListener and
            // setOnItemLongClickListener must be called before the RecyclerView creates its
            // holders.
            if (mListenerClick != null)
                itemView.setOnClickListener(this);
            if (mListenerLongClick != null)
                itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mListenerClick != null)
                mListenerClick.onItemClick(v, mRow.getTag(), getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View v) {
            // Without a long-click listener it returns false and the event passes on.
            return mListenerLongClick != null && mListenerLongClick.onItemLongClick(v, mRow.getTag(), getAdapterPosition());
        }
    }

    public void setOnItemClickListener(IOnItemClick listener) {
        mListenerClick = listener;
    }

    public void setOnItemLongClickListener(IOnItemLongClick listener) {
        mListenerLongClick = listener;
    }
}
