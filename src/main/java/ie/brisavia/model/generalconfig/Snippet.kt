package ie.brisavia.model.generalconfig

/**
 * A snippet of the general config; the app reads none of its fields yet.
 */
class Snippet
