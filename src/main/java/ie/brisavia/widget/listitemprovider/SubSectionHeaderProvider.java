/*
 * Supplies a list row that shows a sub-section title. The title text comes from the model passed
 * to the constructor. Every bind sets the text again, because a recycled holder may still show
 * another header's title.
 */
package ie.brisavia.widget.listitemprovider;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belfast.telegraph.R;

import ie.brisavia.model.generalconfig.provider.SubSectionHeaderProviderModel;

public class SubSectionHeaderProvider extends ListItemProvider{

    private SubSectionHeaderProviderModel mHeaderProviderModel;

    public SubSectionHeaderProvider(SubSectionHeaderProviderModel model){
        this.mHeaderProviderModel = model;
    }

    @Override
    void updateViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        SubsectionViewHolder holder = (SubsectionViewHolder) viewHolder;
        // Reads the title from the model each time rather than caching it, so the current model
        // value is what gets shown.
        holder.mTvTitle.setText(mHeaderProviderModel.getSectionTitleText());
    }

    @Override
    ViewType getViewType() {
        return ViewType.VIEW_TYPE_SUBSECTION;
    }

    @Override
    public ViewHolderBuilder getViewHolderBuilder() {
        return new ViewHolderBuilder() {
            @Override
            public RecyclerView.ViewHolder getViewHolder(LayoutInflater layoutInflater, ViewGroup container) {
                View view = layoutInflater.inflate(R.layout.layout_article_list_sub_section_header_item,container,false);
                return new SubsectionViewHolder(view);
            }
        };
    }

    /**
     * Holds only the title TextView, which is looked up once when the holder is created.
     */
    private static class SubsectionViewHolder extends RecyclerView.ViewHolder{
        private TextView mTvTitle;

        SubsectionViewHolder(@NonNull View itemView) {
            super(itemView);
            mTvTitle = itemView.findViewById(R.id.textview_sub_section_title);
        }
    }
}
