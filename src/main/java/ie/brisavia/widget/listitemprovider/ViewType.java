package ie.brisavia.widget.listitemprovider;

/**
 * The kinds of list row; each has its own view holder type in {@link ListItemProviderAdapter}.
 */
public enum ViewType {
    VIEW_TYPE_PROGRESS,
    VIEW_TYPE_SUBSECTION,
    VIEW_TYPE_MPU,
    VIEW_TYPE_OUTBRAIN,
    VIEW_TYPE_TABOOLA
}
