package ie.brisavia.widget.listitemprovider;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Makes the view holder of one row type.
 */
public interface ViewHolderBuilder {
    RecyclerView.ViewHolder getViewHolder(LayoutInflater layoutInflater, ViewGroup container);
}
