/*
 * Shows one RecyclerView row per ZikrContainer from a list shared with the caller, filling the
 * title, description and count views held by each ZikrViewHolder. Two flags fixed at construction
 * change the rows: either flag hides the delete button, and the community flag also relabels the
 * load button. Clicks on the load button, the delete button and the whole row are passed with that
 * row's zikr to the single listener set through setOnZikrItemClickListener. removeZikr edits the
 * same list and then asks for a full redraw.
 */
package com.projects.alshell.zikr;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.projects.alshell.zikr.models.ZikrContainer;

import java.util.List;

import me.bemind.customfontlibrary.CustomFontButton;
import me.bemind.customfontlibrary.CustomFontTextView;

public class AdapterZikrRecyclerView extends RecyclerView.Adapter<AdapterZikrRecyclerView.ZikrViewHolder> {


    /**
     * When true, rows hide their delete button. Only the constructors set it.
     */
    private boolean isUsedForSpecialZikr = false;
    /**
     * When true, rows hide the delete button and the load button shows the save label.
     */
    private boolean isUsedForCommunityShared = false;
    private Context mContext;
    /**
     * Held by reference and not copied, so removeZikr also changes the caller's list.
     */
    private List<ZikrContainer> zikrItemList;
    private OnZikrItemClickListener onZikrItemClickListener;

    /**
     * The three-argument form leaves the community flag false.
     */
    public AdapterZikrRecyclerView(Context mContext, List<ZikrContainer> zikrItemList, boolean isSpecial) {
        this.zikrItemList = zikrItemList;
        this.mContext = mContext;
        this.isUsedForSpecialZikr = isSpecial;
    }

    public AdapterZikrRecyclerView(Context mContext, List<ZikrContainer> zikrItemList, boolean isSpecial, boolean isCommunityShared) {
        this.zikrItemList = zikrItemList;
        this.mContext = mContext;
        this.isUsedForSpecialZikr = isSpecial;
        this.isUsedForCommunityShared = isCommunityShared;

    }

    @Override
    public ZikrViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the root's layout_* attributes from the row layout are not
        // applied here.
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.row_zikrs, null);
        return new ZikrViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ZikrViewHolder holder, int position) {
        final ZikrContainer zikr = zikrItemList.get(position);
        // The single | evaluates both flags, and either one being true hides the delete button.
        if(isUsedForSpecialZikr | isUsedForCommunityShared)
            holder.rowDeleteZikrButton.setVisibility(View.INVISIBLE);

        if(isUsedForCommunityShared)
            holder.rowLoadZikrButton.setText(this.mContext.getResources().getString(R.string.row_zikr_save));


        // Audio zikrs have no text to recite, so the description moves to the title slot and the
        // second line shows the audio icon span.
        if(zikr.isAudioZikr()) {
            holder.rowTitleOfZikr.setText(zikr.getDescription());
            holder.rowDescriptionOfZikr.setText(getAudioZikrImage());
        } else {
            holder.rowTitleOfZikr.setText(zikr.getZikrToRecite());
            holder.rowDescriptionOfZikr.setText(zikr.getDescription());
        }
        // Counts at or above 9999 print as the infinity sign: a count of 33 shows "33", while 9999
        // or 15000 shows the symbol.
        if(zikr.getCount() >= 9999)
            holder.rowCountOfZikr.setText("\u221E");
        else
            holder.rowCountOfZikr.setText(String.valueOf(zikr.getCount()));

        if(ZikrSessionActivity.IS_NIGHT_MODE_UI)
            holder.rowCountOfZikr.setTextColor(Color.WHITE);


        // Each handler captures this position's zikr and reads the listener field at click time. A
        // listener set after binding still gets clicks, and a null listener makes the click do
        // nothing.
        holder.rowLoadZikrButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getOnZikrItemClickListener() != null) {
                    onZikrItemClickListener.onLoadClick(zikr);
                }
            }
        });

        holder.rowDeleteZikrButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getOnZikrItemClickListener() != null) {
                    onZikrItemClickListener.onDeleteClick(zikr);
                }
            }
        });

        holder.rowFullViewClickActivation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getOnZikrItemClickListener() != null) {
                    onZikrItemClickListener.onItemClick(zikr);
                }
            }
        });

    }

    /**
     * Removes the first equals match from the shared list and then redraws every row. If the item
     * is absent the list is unchanged, but the redraw still happens.
     */
    public void removeZikr(ZikrContainer item)
    {
        this.zikrItemList.remove(item);
        notifyDataSetChanged();
    }

    /**
     * Builds a three-character string fully covered by one ImageSpan. The view shows the drawable
     * at its intrinsic size, bottom-aligned, in place of the letters.
     */
    private SpannableString getAudioZikrImage(){
        SpannableString spannableString = new SpannableString("abc");
        Drawable d = mContext.getResources().getDrawable(R.drawable.ic_audio_zikr_span);
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
        spannableString.setSpan(span, 0, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);


        return spannableString;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (null != zikrItemList ? zikrItemList.size() : 0);
    }

    public OnZikrItemClickListener getOnZikrItemClickListener() {
        return onZikrItemClickListener;
    }

    public void setOnZikrItemClickListener(final OnZikrItemClickListener onZikrItemClickListener) {
        this.onZikrItemClickListener = onZikrItemClickListener;
    }

    class ZikrViewHolder extends RecyclerView.ViewHolder {
        CustomFontTextView rowTitleOfZikr, rowDescriptionOfZikr, rowCountOfZikr;
        CustomFontButton rowDeleteZikrButton, rowLoadZikrButton;
        LinearLayout rowFullViewClickActivation;


        public ZikrViewHolder(View view) {
            super(view);
            rowTitleOfZikr = (CustomFontTextView) view.findViewById(R.id.rowTitleOfZikr);
            rowDescriptionOfZikr = (CustomFontTextView) view.findViewById(R.id.rowDescriptionOfZikr);
            rowCountOfZikr = (CustomFontTextView) view.findViewById(R.id.rowCountOfZikr);
            rowDeleteZikrButton = (CustomFontButton) view.findViewById(R.id.rowDeleteZikrButton);
            rowLoadZikrButton = (CustomFontButton) view.findViewById(R.id.rowLoadZikrButton);

            rowFullViewClickActivation = (LinearLayout) view.findViewById(R.id.rowFullViewClickActivation);


        }
    }

    /**
     * Each callback receives the ZikrContainer of the row that was tapped.
     */
    public interface OnZikrItemClickListener {
        public void onDeleteClick(ZikrContainer item);

        void onItemClick(ZikrContainer item);

        public void onLoadClick(ZikrContainer item);
    }
}
