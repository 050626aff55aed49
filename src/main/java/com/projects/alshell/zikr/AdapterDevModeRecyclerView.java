/*
 * Feeds a list of ZikrContainer items into rows for the developer screen and turns taps into calls
 * on a single OnDevZikrItemClickListener. Each bind captures the item and its position. Title,
 * description and count taps report an edit with that position, the View button asks to load, the
 * second button verifies or deletes depending on the item, and a tap on the row's clickable area
 * reports the item. The list is the caller's own reference: removeZikr and editZikr change it in
 * place and redraw everything. The listener may be set or replaced at any time because each tap
 * reads it when it happens.
 */
package com.projects.alshell.zikr;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.projects.alshell.zikr.models.ZikrContainer;

import java.util.List;

import me.bemind.customfontlibrary.CustomFontButton;
import me.bemind.customfontlibrary.CustomFontTextView;

public class AdapterDevModeRecyclerView extends RecyclerView.Adapter<AdapterDevModeRecyclerView.ZikrDevViewHolder> {

    private Context mContext;
    /**
     * Holds the same list object the caller passed in, with no copy, so outside changes show up at
     * the next redraw.
     */
    private List<ZikrContainer> zikrItemList;
    /**
     * Null until set. Every tap handler checks it and ignores the tap while it is null.
     */
    private OnDevZikrItemClickListener onDevZikrItemClickListener;

    public AdapterDevModeRecyclerView(Context mContext, List<ZikrContainer> zikrItemList) {
        this.zikrItemList = zikrItemList;
        this.mContext = mContext;
    }

    @Override
    public ZikrDevViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.row_zikrs, null);
        return new ZikrDevViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(ZikrDevViewHolder holder, final int i) {
        ZikrContainer zikr;
        // A null entry is shown as a placeholder with id 9999 and a version-mismatch text. Taps on
        // that row hand the listener the placeholder, which is never stored back into the list.
        if (zikrItemList.get(i) == null) {
            zikr = new ZikrContainer(9999L, "Version Mismatch", "The user has shared zikr from previous version of Zikr");
        } else {
            zikr = zikrItemList.get(i);
        }
        holder.rowTitleOfZikr.setText(zikr.getZikrToRecite());
        holder.rowDescriptionOfZikr.setText(zikr.getDescription());

        // Copied to a final local so the anonymous listeners can capture it. The position i is
        // also fixed at bind time and changes only when the row is bound again.
        final ZikrContainer finalZikr = zikr;
        holder.rowTitleOfZikr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getOnDevZikrItemClickListener() != null) {
                    onDevZikrItemClickListener.onEditZikr(finalZikr, i);
                }
            }
        });

        holder.rowDescriptionOfZikr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getOnDevZikrItemClickListener() != null) {
                    onDevZikrItemClickListener.onEditDescription(finalZikr, i);
                }
            }
        });

        holder.rowCountOfZikr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getOnDevZikrItemClickListener() != null) {
                    onDevZikrItemClickListener.onEditCount(finalZikr, i);
                }
            }
        });

        // One button serves two roles. Unverified items get Verify in the View button's colours,
        // and verified ones get a red Delete.
        if (!zikr.isVerified()) {
            holder.rowVerifyZikrButton.setText("Verify");
            holder.rowVerifyZikrButton.setTextColor(holder.rowLoadZikrButton.getTextColors());
        } else {
            holder.rowVerifyZikrButton.setText("Delete");
            holder.rowVerifyZikrButton.setTextColor(Color.RED);
        }
        holder.rowLoadZikrButton.setText("View");

        // Counts of 9999 or more show the infinity sign, so 9999 and 12000 both read as ∞ while 33
        // reads 33.
        if (zikr.getCount() >= 9999) holder.rowCountOfZikr.setText("\u221e");
        else holder.rowCountOfZikr.setText(String.valueOf(zikr.getCount()));

        if (ZikrSessionActivity.IS_NIGHT_MODE_UI) {
            holder.rowCountOfZikr.setTextColor(Color.WHITE);
        }

        holder.rowLoadZikrButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getOnDevZikrItemClickListener() != null) {
                    onDevZikrItemClickListener.onLoadClick(finalZikr);
                }
            }
        });

        holder.rowVerifyZikrButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getOnDevZikrItemClickListener() != null) {
                    // Verification is read again at tap time, so the action follows the object's
                    // state at that moment rather than the label chosen at bind.
                    if (!finalZikr.isVerified()) {
                        onDevZikrItemClickListener.onVerifyClick(finalZikr);
                    } else {
                        onDevZikrItemClickListener.onDeleteClick(finalZikr);
                    }
                }
            }
        });

        holder.rowFullViewClickActivation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getOnDevZikrItemClickListener() != null) {
                    onDevZikrItemClickListener.onItemClick(finalZikr);
                }
            }
        });
    }

    /**
     * Removes the first element equal to zikr, then refreshes the whole list.
     */
    public void removeZikr(ZikrContainer zikr) {
        zikrItemList.remove(zikr);
        notifyDataSetChanged();
    }

    /**
     * Copies the text, description and count from newContainer into the existing object at index
     * i, keeping that object itself and leaving other state, such as its verified flag, as it was.
     * The entry at i must be non-null. Every row is then redrawn.
     */
    public void editZikr(ZikrContainer newContainer, int i) {
        zikrItemList.get(i).setZikr(newContainer.getZikrToRecite());
        zikrItemList.get(i).setDescription(newContainer.getDescription());
        zikrItemList.get(i).setCount(newContainer.getCount());
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return zikrItemList != null ? zikrItemList.size() : 0;
    }

    public OnDevZikrItemClickListener getOnDevZikrItemClickListener() {
        return onDevZikrItemClickListener;
    }

    public void setOnDevZikrItemClickListener(OnDevZikrItemClickListener onDevZikrItemClickListener) {
        this.onDevZikrItemClickListener = onDevZikrItemClickListener;
    }

    /**
     * rowVerifyZikrButton is bound to the rowDeleteZikrButton view, the single button that shows
     * either Verify or Delete.
     */
    class ZikrDevViewHolder extends RecyclerView.ViewHolder {
        CustomFontTextView rowTitleOfZikr, rowDescriptionOfZikr, rowCountOfZikr;
        CustomFontButton rowLoadZikrButton, rowVerifyZikrButton;
        LinearLayout rowFullViewClickActivation;

        public ZikrDevViewHolder(View view) {
            super(view);
            rowTitleOfZikr = (CustomFontTextView) view.findViewById(R.id.rowTitleOfZikr);
            rowDescriptionOfZikr = (CustomFontTextView) view.findViewById(R.id.rowDescriptionOfZikr);
            rowCountOfZikr = (CustomFontTextView) view.findViewById(R.id.rowCountOfZikr);
            rowVerifyZikrButton = (CustomFontButton) view.findViewById(R.id.rowDeleteZikrButton);
            rowLoadZikrButton = (CustomFontButton) view.findViewById(R.id.rowLoadZikrButton);
            rowFullViewClickActivation = (LinearLayout) view.findViewById(R.id.rowFullViewClickActivation);
        }
    }

    /**
     * Callbacks for row taps. The three edit methods also receive the bind-time position, the same
     * kind of index that editZikr takes.
     */
    public interface OnDevZikrItemClickListener {
        void onItemClick(ZikrContainer zikr);

        void onDeleteClick(ZikrContainer zikr);

        void onLoadClick(ZikrContainer zikr);

        void onVerifyClick(ZikrContainer zikr);

        void onEditZikr(ZikrContainer zikr, int position);

        void onEditCount(ZikrContainer zikr, int position);

        void onEditDescription(ZikrContainer zikr, int position);
    }
}
