package ie.brisavia.model.generalconfig

/**
 * A section that the reader keeps as a favourite; the app reads none of its fields yet.
 */
class Favourite
