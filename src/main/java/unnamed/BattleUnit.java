package unnamed;

// A monster on the map.
public final class BattleUnit {

    // Monster templates, by template id.
    public static Tag[] templates;

    /**
     * These fields are plain public values with no checks on them; any code may write them.
     */
    public int id;
    public int templateId;
    public int posX;
    public int posY;
    public int state;
    public int health;
    public int maxHealth;
    public int level;
    public int effect;
    public boolean active;
    public int height;
    public int width;
}
