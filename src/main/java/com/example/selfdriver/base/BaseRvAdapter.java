/*
 * Wraps a list of data items in a RecyclerView adapter with an optional header row and footer row,
 * each enabled by a nonzero layout id. Subclasses supply layouts and binding through
 * getLayoutResId and onBindItem, optionally getDataItemViewType and onBindChangedItem, and work in
 * data indexes; the base class converts to adapter positions by adding or subtracting one when a
 * header exists. Header and footer use reserved view-type values, and the final getItemCount and
 * getItemViewType keep rows consistent.
 */
package com.example.selfdriver.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRvAdapter<DataEntity> extends RecyclerView.Adapter<BaseViewHolder> {
    private static final int TYPE_HEADER = 7896;
    private static final int TYPE_FOOTER = 7897;
    private static final int TYPE_NORMAL = 7895;
    protected final String TAG = String.valueOf(this);
    public OnItemClickListener onItemClickListener;
    public List<DataEntity> data;
    /**
     * Zero means no header; any other value is both the flag and the layout inflated for position
     * 0.
     */
    private int headViewLayoutId = 0;
    /**
     * Same convention for the footer, which when present occupies the last position.
     */
    private int footViewLayoutId = 0;
    private OnHeadViewBinder onHeadViewBinder;
    private OnHeaderViewCreator onHeaderViewCreator;
    public Context context;

    public BaseRvAdapter(Context context, List<DataEntity> data) {
        this.context = context;
        this.data = data;
        if (data == null) {
            this.data = new ArrayList<>();
        }
    }

    public void toast(String msg){
        Toast.makeText(context,msg,Toast.LENGTH_SHORT).show();
    }
    public BaseRvAdapter() {
        this(null, null);
    }

    public BaseRvAdapter(Context context) {
        this(context, null);
    }

    public BaseRvAdapter(List<DataEntity> data) {
        this(null, data);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // A context passed as null by the no-arg or list-only constructors is filled from the
        // RecyclerView here, before any rows are inflated with it.
        if (context == null) {
            context = recyclerView.getContext();
        }
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case TYPE_HEADER:
                view = LayoutInflater.from(context).inflate(headViewLayoutId, parent, false);
                if (onHeaderViewCreator != null) {
                    onHeaderViewCreator.onCreateView(view);
                }
                break;
            case TYPE_FOOTER:
                view = LayoutInflater.from(context).inflate(footViewLayoutId, parent);
                break;
            default:
                view = LayoutInflater.from(context).inflate(getLayoutResId(viewType), parent, false);
                break;
        }
        return new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        View itemView = holder.itemView;
        int viewType = getItemViewType(position);

        switch (viewType) {

            case TYPE_HEADER: {
                if (onHeadViewBinder != null) {
                    onHeadViewBinder.onBindHeadView(holder, itemView);
                }
                break;
            }
            case TYPE_FOOTER:
                break;
            default: {
                // Uses the holder's layout position rather than the position argument; with a
                // header, adapter row 1 maps to data index 0.
                int dataItemPosition = headViewLayoutId == 0 ? holder.getLayoutPosition() : holder.getLayoutPosition() - 1;
                if (onItemClickListener != null) {
                    // The listener captures the data index from this bind and reports that value
                    // on click.
                    holder.itemView.setOnClickListener(v -> {
                        onItemClickListener.onItemClick(v, dataItemPosition);
                    });
                }
                // Indexes past the end of the list yield null, so onBindItem must accept a null
                // entity.
                DataEntity dataEntity = data.size()>dataItemPosition?data.get(dataItemPosition):null;

                onBindItem(holder, itemView, dataEntity);
                break;
            }
        }
    }
    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position, @NonNull List<Object> payloads) {
        // With no payloads the full bind runs via the two-argument method; any payload, such as
        // the 0 sent by notifyItemChangedByPayLoads, routes to onBindChangedItem instead.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            View itemView = holder.itemView;
            int dataItemPosition = headViewLayoutId == 0 ? holder.getLayoutPosition() : holder.getLayoutPosition() - 1;

            DataEntity dataEntity = data.size()>dataItemPosition?data.get(dataItemPosition):null;

            onBindChangedItem(holder, itemView, dataEntity);
        }
    }

    /**
     * 以payload方式刷新该位置，只回调onBindChangedItem
     */
    public void notifyItemChangedByPayLoads(int position) {
        // The position is passed straight through as an adapter position, so with a header the
        // caller adds one to a data index.
        notifyItemChanged(position, 0);
    }

    @Override
    public final int getItemViewType(int position) {
        if (isHeader(position)) {
            return TYPE_HEADER;
        } else if (isFooter(position)) {
            return TYPE_FOOTER;
        } else {
            int dataItemPosition = headViewLayoutId == 0 ? position : position - 1;

            int type = getDataItemViewType(dataItemPosition);

            // Subclass view types must avoid the reserved header and footer values; a clash throws
            // rather than being drawn as a header or footer.
            if (type == TYPE_HEADER || type == TYPE_FOOTER) {
                throw new IllegalArgumentException("Item type cannot equal " + TYPE_HEADER + " or " + TYPE_FOOTER);
            }

            return type;
        }
    }

    public boolean isHeader(int position) {
        return headViewLayoutId != 0 && position == 0;
    }

    public boolean isFooter(int position) {
        // Example: header, three data items and footer give a count of 5, so the footer is
        // position 4 and data fill positions 1 to 3.
        return footViewLayoutId != 0 && position == getItemCount() - 1;
    }

    public List<DataEntity> getData() {
        if (data == null) {
            data = new ArrayList<>();
        }
        return data;
    }

    public void onBindChangedItem(@NonNull BaseViewHolder holder, View itemView, DataEntity data) {

    }

    @Override
    public final int getItemCount() {
        int headNumber = headViewLayoutId != 0 ? 1 : 0;
        int footerNumber = footViewLayoutId != 0 ? 1 : 0;
        return headNumber + footerNumber + getDataItemCount();
    }

    public int getDataItemCount() {
        return data.size();
    }

    public int getDataItemPosition(int position) {
        return headViewLayoutId != 0 ? position - 1 : position;
    }

    public void setHeadView(int layoutId) {
        if (layoutId == 0) {
            return;
        }

        // Replacing an existing header is reported as a removal then an insertion at position 0; a
        // zero id returns early, so this cannot remove the header.
        if (headViewLayoutId != 0) {
            notifyItemRemoved(0);
        }
        headViewLayoutId = layoutId;
        notifyItemInserted(0);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnHeadViewBinder(OnHeadViewBinder onHeadViewBinder) {
        this.onHeadViewBinder = onHeadViewBinder;
    }

    public void setOnHeaderViewCreator(OnHeaderViewCreator onHeaderViewCreator) {
        this.onHeaderViewCreator = onHeaderViewCreator;
    }

    protected int getDataItemViewType(int position) {
        return TYPE_NORMAL;
    }

    protected abstract int getLayoutResId(int viewType);

    protected abstract void onBindItem(BaseViewHolder holder, View itemView, DataEntity dataEntity);

    public void removeDataItem(int position) {
        // Converts a data index to an adapter position; with a header, data index 2 is row 3. Only
        // notifies, leaving the list untouched.
        int positionInRv = headViewLayoutId != 0 ? position + 1 : position;

        notifyItemRemoved(positionInRv);
    }

    public void notifyDateItemRangeChanged(int position, int count) {
        int positionInRv = headViewLayoutId != 0 ? position + 1 : position;
        notifyItemRangeChanged(positionInRv, count);
    }

    public void removeDataItemAndRefresh(int position) {
        // Removes from the list, notifies the removal, then marks rows from the same index as
        // changed so their captured click indexes are rebound; the count is the size after
        // removal, e.g. 3 when index 1 of 4 is removed.
        getData().remove(position);
        removeDataItem(position);
        notifyDateItemRangeChanged(position, getDataItemCount());
    }


    public interface OnItemClickListener {
        void onItemClick(View itemView, int position);
    }

    public interface OnHeadViewBinder {
        void onBindHeadView(BaseViewHolder holder, View headView);
    }

    public interface OnHeaderViewCreator {
        void onCreateView(View headViewRoot);
    }

}
