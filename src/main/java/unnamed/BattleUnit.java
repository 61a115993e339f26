package unnamed;

// A monster on the map.
public final class BattleUnit {

    // Monster templates, by template id.
    public static Tag[] templates;

    public int cooldown;
    public int kind2;
    public int posX;
    public int posY;
    public int state;
    public int health;
    public int kind3;
    public int level;
    public int effect;
    public boolean active;
    public int height;
    public int velocityX;
}
