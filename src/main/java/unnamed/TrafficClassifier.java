package unnamed;

// Tells whether the template with this id is flagged as special in the registry of templates.
public final class TrafficClassifier {
    /**
     * The id is looked up as a short; a template the registry does not find counts as not special.
     */
    public static boolean isSpecialType(int templateId) {
        UnitType type = UnitRegistry.find((short) templateId);
        return type != null && type.isSpecial;
    }
}
