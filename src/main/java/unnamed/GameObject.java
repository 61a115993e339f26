/*
 * Base for objects that draw and update, plus four shared static lists; Effect.spawn adds to
 * activeEffects and Effect.update removes from it.
 */
package unnamed;

public abstract class GameObject
{
	public abstract void render(ScaledGraphics graphics);
	public abstract void update();
	
	public static SynchronizedVector activeEffects = new SynchronizedVector();
	public static SynchronizedVector pendingEffects = new SynchronizedVector();
	
	public static SynchronizedVector idleEffects = new SynchronizedVector();
	public static SynchronizedVector removedEffects = new SynchronizedVector();
}
