/*
 * Accepts a sub-section model without storing it. It returns null for its holder builder and view
 * type, and binding does nothing.
 */
package ie.brisavia.widget.listitemprovider;

import androidx.recyclerview.widget.RecyclerView;

import ie.brisavia.model.generalconfig.provider.SubSectionProviderModel;

public class SubSectionProvider extends ListItemProvider{

    public SubSectionProvider(SubSectionProviderModel compositeData){

    }

    @Override
    public ViewHolderBuilder getViewHolderBuilder() {
        return null;
    }

    @Override
    ViewType getViewType() {
        return null;
    }

    @Override
    void updateViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

    }
}
