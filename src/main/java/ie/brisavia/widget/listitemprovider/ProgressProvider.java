/*
 * Supplies a list row that shows a loading indicator inflated from a layout. Binding does nothing,
 * because the row has no data to display and the indicator needs no setup.
 */
package ie.brisavia.widget.listitemprovider;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.belfast.telegraph.R;

public class ProgressProvider extends ListItemProvider{
    public ProgressProvider() {}

    @Override
    void updateViewHolder(RecyclerView.ViewHolder holder, int position) {}

    @Override
    ViewType getViewType() {
        return ViewType.VIEW_TYPE_PROGRESS;
    }

    @Override
    public ViewHolderBuilder getViewHolderBuilder() {
        return new ViewHolderBuilder(){
            @Override
            public RecyclerView.ViewHolder getViewHolder(LayoutInflater layoutInflater, ViewGroup container) {
                return new ProgressViewHolder(layoutInflater.inflate(R.layout.layout_article_list_progress, container, false));
            }
        };
    }

    private static class ProgressViewHolder extends  RecyclerView.ViewHolder{
        /**
         * Looked up once when the holder is created; nothing in this code changes the bar
         * afterwards.
         */
        ProgressBar progressBarItemLoading;

        ProgressViewHolder(View view) {
            super(view);
            progressBarItemLoading = view.findViewById(R.id.progressBar_itemLoading);
        }
    }
}
