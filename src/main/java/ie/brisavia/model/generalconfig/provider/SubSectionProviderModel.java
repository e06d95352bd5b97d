package ie.brisavia.model.generalconfig.provider;

/**
 * The data of a sub-section row; {@code SubSectionProvider} keeps none of it, so it has no members.
 */
public class SubSectionProviderModel {
}
