/*
 * Runs a level-selection screen with two views. One is a tile picker drawn over a background
 * image. The other is a map view that draws the level map with dots for units, markers, terrain
 * and shapes. Nearly every number comes from the `constants` table, which the static initializer
 * builds before anything else reads it. `enterFullScreen` loads images and level data, then
 * positions the viewport and the cursor. After that, `updateSlots` moves the cursor with keys,
 * pans on drag and selects on tap each tick, easing the drawn offset toward a target offset, and
 * `render` draws from that shared static state. `handle` answers the button events, and `onHide`
 * releases what `enterFullScreen` loaded.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class LevelScreen extends ActionBar implements Handler {
   /**
    * Advanced by constants[17] each tick in `updateSlots` and wrapped back to constants[0] once it
    * passes constants[29].
    */
   private static int animationFrame;
   /**
    * Integer table filled by `initConstants` from the decoded `constantsData`. It must exist
    * before any other static line runs and before any instance is built, because the `dragging`
    * initializer and the constructor both index it.
    */
   private static int[] constants;
   /**
    * Background for the tile view. `enterFullScreen` loads it only while it is null, and `onHide`
    * nulls it, so each showing reloads it.
    */
   private static Image backgroundImage;
   /**
    * Drawn on hovered tiles, visited tiles, terrain points and the hint corner. It is loaded and
    * released together with the background.
    */
   private static Image markerImage;
   /**
    * Cursor sprite drawn at the cursor position in both views. It is loaded together with the
    * background.
    */
   private static Image cursorImage;
   /**
    * Cursor position in content coordinates, before the view translation. Key movement clamps it
    * from below at the tile base minus constants[13] and from above at `maxScrollX`.
    */
   private static int cursorX;
   /**
    * Vertical counterpart of `cursorX`, clamped between the tile base minus constants[13] and
    * `maxScrollY`.
    */
   private static int cursorY;
   /**
    * Target scroll offset. The drawn offset `viewOffsetX` eases toward it each tick, except during
    * a drag, which sets both at once.
    */
   private static int offsetX;
   private static int offsetY;
   /**
    * Upper clamp for both the target and the drawn vertical offset. `resetViewport` never leaves
    * it below constants[0].
    */
   private static int maxOffsetY;
   private static int maxOffsetX;
   /**
    * Easing accumulator. Whole steps are shifted out into the drawn offset, and the masked
    * remainder carries into the next tick.
    */
   private static int velocityX;
   private static int velocityY;
   /**
    * Per-tick push toward the target, rebuilt from the remaining distance every tick, so the push
    * shrinks as the view nears the target.
    */
   private static int accelX;
   private static int accelY;
   /**
    * Offset actually applied in `render` through `translate`, clamped to the range from 0 to
    * `maxOffsetX`.
    */
   private static int viewOffsetX;
   private static int viewOffsetY;
   /**
    * Tile index under the cursor, or constants[4] when no tile is close enough. `render` labels it
    * and `handle` passes it to the refresh task.
    */
   private static int selectedIndex;
   /**
    * Selection as it stood before the last `updateSelection` call. A repeat of the same tile
    * across two calls triggers a map entry.
    */
   private static int previousSelection;
   /**
    * Refreshed from `World` every tick. `render` treats a negative value as no hovered tile.
    */
   private static int hoveredIndex;
   /**
    * Screen origin of the tile coordinate tables. It starts at constants[0] and is recentred in
    * `enterFullScreen` when the screen is wider or taller than the background.
    */
   private static int tileBaseX;
   private static int tileBaseY;
   /**
    * Parallel tables: tile i sits at (`tileXs[i]`, `tileYs[i]`) relative to the tile base, and
    * `Config2.tileNames` is indexed the same way.
    */
   private static int[] tileXs;
   private static int[] tileYs;
   /**
    * Scaled background size, read in `enterFullScreen` and compared with the screen size to choose
    * the background anchor and the tile base.
    */
   private static int imageWidth;
   private static int imageHeight;
   private static int guard;
   /**
    * Single shared screen created lazily by `getInstance`.
    */
   private static LevelScreen instance;
   /**
    * Bottom and right limits for the cursor, set by `resetViewport` for the current view mode.
    */
   private int maxScrollY;
   private int maxScrollX;
   /**
    * True from a tap in the content area until the pointer is released; only while it is set does
    * a held pointer pan the view.
    */
   private boolean dragging = constants[0] != 0;
   /**
    * Chooses between the map view (true) and the tile view (false). Event 1001 flips it.
    */
   private boolean mapMode;
   /**
    * Top-left corner of the map image in content space. The image is centred when it fits and
    * pinned to constants[0] otherwise.
    */
   private int viewX;
   private int viewY;
   /**
    * Pointer position from the previous tick, used to turn each drag tick into a delta.
    */
   private int lastPointerX;
   private int lastPointerY;

   /**
    * The six strings below are filled once by `initStrings` at class load. The last of them,
    * `constantsData`, exists only to feed `initConstants`.
    */
   private static String backgroundPath;
   private static String markerPath;
   private static String overlayImagePath;
   private static String labelPrefix;
   private static String centerButtonLabel;
   private static String constantsData;

   /**
    * Builds the three action-bar buttons, each with this screen as handler and its event code
    * taken from constants[1] to constants[3], then clears the pending double-select.
    */
   public LevelScreen() {
      this.rightButton = new MenuItem2(Texts.rightArrowIcon, this, constants[1], null);
      this.leftButton = new MenuItem2(Texts.leftArrowIcon, this, constants[2], null);
      this.centerButton = new MenuItem2(centerButtonLabel, this, constants[3], null);
      previousSelection = constants[4];
   }

   /**
    * Per-tick update. It advances the animation counter, eases the view, applies key movement,
    * handles pointer drag and tap, and lays out the buttons on wide touch screens.
    */
   @Override
   public final void updateSlots() {
      super.updateSlots();
      animationFrame += constants[17];
      if (animationFrame > constants[29]) {
         animationFrame = constants[0];
      }

      // Easing runs only while the drawn offset differs from the target. Each tick the remaining
      // distance, shifted left, is added to the velocity; the velocity, shifted right by
      // constants[30], moves the drawn offset; and the mask keeps only the bits the next tick
      // should carry.
      if (viewOffsetX != offsetX || viewOffsetY != offsetY) {
         accelX = offsetX - viewOffsetX << constants[17];
         accelY = offsetY - viewOffsetY << constants[17];
         velocityX += accelX;
         viewOffsetX += velocityX >> constants[30];
         velocityX &= constants[31];
         velocityY += accelY;
         viewOffsetY += velocityY >> constants[30];
         velocityY &= constants[31];
         // The drawn offset is clamped after each easing step, so it can never overshoot past the
         // edges even if the target lies outside them.
         if (viewOffsetX < 0) {
            viewOffsetX = constants[0];
         }

         if (viewOffsetX > maxOffsetX) {
            viewOffsetX = maxOffsetX;
         }

         if (viewOffsetY < 0) {
            viewOffsetY = constants[0];
         }

         if (viewOffsetY > maxOffsetY) {
            viewOffsetY = maxOffsetY;
         }
      }

      // Each of the four held keys, looked up in `Clock.keyHeld` through table indices, moves the
      // cursor constants[30] units per tick and clamps it. Any of them marks the cursor as moved.
      boolean moved = constants[0] != 0;
      if (Clock.keyHeld[constants[5]]) {
         cursorY -= constants[30];
         if (cursorY < tileBaseY - constants[13]) {
            cursorY = tileBaseY - constants[13];
         }

         moved = constants[17] != 0;
      }

      if (Clock.keyHeld[constants[19]]) {
         cursorY += constants[30];
         if (cursorY > maxScrollY) {
            cursorY = maxScrollY;
         }

         moved = constants[17] != 0;
      }

      if (Clock.keyHeld[constants[30]]) {
         cursorX -= constants[30];
         if (cursorX < tileBaseX - constants[13]) {
            cursorX = tileBaseX - constants[13];
         }

         moved = constants[17] != 0;
      }

      if (Clock.keyHeld[constants[32]]) {
         cursorX += constants[30];
         if (cursorX > maxScrollX) {
            cursorX = maxScrollX;
         }

         moved = constants[17] != 0;
      }

      // After key movement the target is recentred so the cursor sits in the middle of the screen.
      // The target is not clamped here; the easing clamp keeps the drawn view in range.
      if (moved) {
         offsetX = cursorX - Clock.halfScreenWidth;
         offsetY = cursorY - Clock.halfHeight;
         updateSelection();
      }

      World.getInstance();
      // Refreshed every tick so `render` always labels the tile that `World` currently reports.
      hoveredIndex = World.getHoveredIndex();
      // A tap above the action-bar strip, which is `ActionBar.buttonHeight` tall, starts a drag.
      // Clearing the tap flag keeps the same tap from being acted on again.
      if (Clock.pointerTap && Clock.pointerY < Clock.screenHeight - ActionBar.buttonHeight) {
         Clock.pointerTap = constants[0] != 0;
         this.dragging = constants[17] != 0;
         this.lastPointerX = Clock.pointerX;
         this.lastPointerY = Clock.pointerY;
      } else if (Clock.pointerHeld && this.dragging) {
         offsetX -= Clock.pointerX - this.lastPointerX;
         offsetY -= Clock.pointerY - this.lastPointerY;
         if (offsetX < 0) {
            offsetX = constants[0];
         }

         if (offsetY < 0) {
            offsetY = constants[0];
         }

         if (offsetX > maxOffsetX) {
            offsetX = maxOffsetX;
         }

         if (offsetY > maxOffsetY) {
            offsetY = maxOffsetY;
         }

         viewOffsetX = offsetX;
         viewOffsetY = offsetY;
         this.lastPointerX = Clock.pointerX;
         this.lastPointerY = Clock.pointerY;
      }

      // On release, the signed distances from the press point to the release point are compared
      // with constants[13]. When both are below it, the press counts as a tap, and the cursor is
      // placed under the press point in content space, shifted back by constants[19].
      if (Clock.pointerReleased) {
         int dx = Clock.pointerDownX - Clock.pointerX;
         int dy = Clock.pointerDownY - Clock.pointerY;
         if (dx < constants[13] && dy < constants[13]) {
            cursorX = viewOffsetX + Clock.pointerDownX - constants[19];
            cursorY = viewOffsetY + Clock.pointerDownY - constants[19];
            updateSelection();
         }

         // Both the drag and the release flag end here, so the next press has to start a new drag.
         this.dragging = constants[0] != 0;
         Clock.pointerReleased = constants[0] != 0;
      }

      // Only on touch screens at least constants[33] wide: the three buttons are placed around the
      // horizontal centre, and all share the y position constants[8] above the bottom edge.
      if (Clock.touchScreen && Clock.screenWidth >= constants[33]) {
         this.centerButton.x = Clock.screenWidth / constants[5] - constants[34];
         this.leftButton.x = Clock.screenWidth / constants[5] - constants[35];
         this.rightButton.x = Clock.screenWidth / constants[5] + constants[36];
         this.centerButton.y = this.leftButton.y = this.rightButton.y = Clock.screenHeight - constants[8];
      }

   }

   /**
    * Finds the first tile whose centre lies within constants[13] of the cursor on both axes,
    * comparing in screen terms as the table value plus the tile base. Every call counts toward the
    * double-select check, whether it comes from a key tick, a tap or `enterFullScreen`. When no
    * tile matches, the selection stays at constants[4], which also breaks any pending repeat.
    */
   private static void updateSelection() {
      previousSelection = selectedIndex;
      selectedIndex = constants[4];

      for (int i = constants[0]; i < tileXs.length; ++i) {
         if (MathUtil.absValue(cursorX - (tileXs[i] + tileBaseX)) < constants[13] && MathUtil.absValue(cursorY - (tileYs[i] + tileBaseY)) < constants[13]) {
            selectedIndex = i;
            // selecting the same tile twice in a row activates it
            if (previousSelection != constants[4] && previousSelection == selectedIndex) {
               // Entering the map clears both indices, so a third selection of the same tile
               // starts a fresh pair instead of entering again.
               Client.getInstance().sendEnterMap(selectedIndex);
               previousSelection = constants[4];
               selectedIndex = constants[4];
            }
            break;
         }
      }

   }

   /**
    * Sets the bounds and the starting position for the current mode. The map view drops the centre
    * button and bounds everything by the map image. The tile view restores the centre button and
    * uses fixed extents from the table. Both modes then recentre the target on the cursor.
    */
   private void resetViewport() {
      if (this.mapMode) {
         this.centerButton = null;
      } else {
         this.centerButton = new MenuItem2(centerButtonLabel, this, constants[3], null);
      }

      int mapWidth = ScaledGraphics.getImageWidth(Config2.mapImage);
      // Centres the map horizontally, and vertically in the space above a strip of constants[6]. A
      // negative result means the map is larger than the screen, and it is then pinned to
      // constants[0].
      this.viewX = (Clock.screenWidth - mapWidth) / constants[5];
      this.viewY = (Clock.screenHeight - constants[6] - ScaledGraphics.getImageHeight(Config2.mapImage)) / constants[5];
      if (this.viewX < 0) {
         this.viewX = constants[0];
      }

      if (this.viewY < 0) {
         this.viewY = constants[0];
      }

      if (this.mapMode) {
         // The scroll range is the map size plus a margin minus the screen size. The cursor range
         // is at least the screen, less the button strip vertically, so a small map still lets the
         // cursor roam the whole screen.
         maxOffsetX = mapWidth + constants[6] - Clock.screenWidth;
         maxOffsetY = ScaledGraphics.getImageHeight(Config2.mapImage) + constants[7] - Clock.screenHeight;
         this.maxScrollX = mapWidth + constants[6];
         this.maxScrollY = ScaledGraphics.getImageHeight(Config2.mapImage) + constants[7];
         if (this.maxScrollY < Clock.screenHeight - constants[8]) {
            this.maxScrollY = Clock.screenHeight - constants[8];
         }

         if (this.maxScrollX < Clock.screenWidth) {
            this.maxScrollX = Clock.screenWidth;
         }

         // The cursor starts on the player, whose world position is scaled down by constants[9],
         // the same factor `render` uses for every map dot.
         cursorX = this.viewX + Unit.getInstance().posX / constants[9];
         cursorY = this.viewY + Unit.getInstance().posY / constants[9];
      } else {
         // In the tile view the offsets come from the fixed extent constants[10]. The cursor
         // starts on `Config2.selectedTile`, which must be a valid index into the tile tables.
         maxOffsetX = constants[10] - Clock.screenWidth;
         maxOffsetY = constants[10] - Clock.screenHeight;
         cursorX = tileXs[Config2.selectedTile] + tileBaseX;
         cursorY = tileYs[Config2.selectedTile] + tileBaseY;
         this.maxScrollX = constants[11] + tileBaseX;
         this.maxScrollY = constants[12] + tileBaseY;
      }

      // Both cursor limits are pulled in by constants[13], the same margin used as the lower clamp
      // in `updateSlots`.
      this.maxScrollX -= constants[13];
      this.maxScrollY -= constants[13];
      if (maxOffsetX < 0) {
         maxOffsetX = constants[0];
      }

      if (maxOffsetY < 0) {
         maxOffsetY = constants[0];
      }

      // The drawn offset restarts at constants[0] while the target moves onto the cursor, so the
      // view eases from the origin toward the cursor after each reset.
      offsetY = viewOffsetY = constants[0];
      offsetX = viewOffsetX = constants[0];
      offsetX = cursorX - Clock.halfScreenWidth;
      offsetY = cursorY - Clock.halfHeight;
   }

   /**
    * Undoes `enterFullScreen`. It drops the background and marker images and the level data, then
    * reloads the sprite and font glyph images that entering released. Calls to the two methods are
    * expected to pair.
    */
   @Override
   public final void onHide() {
      super.onHide();
      backgroundImage = null;
      markerImage = null;
      System.gc();
      Config2.releaseLevelData();
      SpriteCache.loadImages();
      FontRenderer.fontRegular.loadGlyphImage();
      FontRenderer.fontTitle.loadGlyphImage();
      FontRenderer.fontQuiet.loadGlyphImage();
      FontRenderer.fontSmall.loadGlyphImage();
      FontRenderer.fontSmall.loadGlyphImage();
      FontRenderer.fontPlain.loadGlyphImage();
      FontRenderer.fontGold.loadGlyphImage();
      FontRenderer.fontMenu.loadGlyphImage();
      FontRenderer.fontHeader.loadGlyphImage();
      FontRenderer.fontNote.loadGlyphImage();
      FontRenderer.fontLabel.loadGlyphImage();
      FontRenderer.fontBold.loadGlyphImage();
      FontRenderer.fontCaption.loadGlyphImage();
      FontRenderer.fontAccent.loadGlyphImage();
      FontRenderer.fontError.loadGlyphImage();
   }

    static {
       // Strings are decoded first because `initConstants` reads `constantsData`. The tile tables
       // below index the resulting table on both sides of every assignment.
       initStrings();
       initConstants();
      backgroundImage = null;
      tileBaseX = constants[0];
      tileBaseY = constants[0];
      // Both tile tables have constants[38] entries. Entry positions and values alike come from
      // the table, so any change to the table reshapes the tile layout.
      int[] xs = new int[constants[38]];
      xs[constants[0]] = constants[17];
      xs[constants[17]] = constants[39];
      xs[constants[5]] = constants[40];
      xs[constants[18]] = constants[41];
      xs[constants[30]] = constants[42];
      xs[constants[21]] = constants[43];
      xs[constants[32]] = constants[44];
      xs[constants[45]] = constants[46];
      xs[constants[19]] = constants[39];
      xs[constants[47]] = constants[48];
      xs[constants[13]] = constants[49];
      xs[constants[50]] = constants[51];
      xs[constants[9]] = constants[52];
      xs[constants[53]] = constants[54];
      xs[constants[37]] = constants[55];
      xs[constants[31]] = constants[56];
      xs[constants[57]] = constants[58];
      xs[constants[24]] = constants[59];
      xs[constants[28]] = constants[60];
      xs[constants[61]] = constants[62];
      xs[constants[6]] = constants[63];
      xs[constants[64]] = constants[65];
      xs[constants[66]] = constants[67];
      xs[constants[68]] = constants[69];
      xs[constants[70]] = constants[71];
      xs[constants[72]] = constants[73];
      xs[constants[8]] = constants[74];
      xs[constants[75]] = constants[76];
      xs[constants[77]] = constants[46];
      xs[constants[78]] = constants[79];
      xs[constants[27]] = constants[80];
      xs[constants[69]] = constants[81];
      xs[constants[82]] = constants[83];
      xs[constants[84]] = constants[85];
      xs[constants[86]] = constants[60];
      xs[constants[35]] = constants[12];
      xs[constants[87]] = constants[88];
      xs[constants[89]] = constants[90];
      xs[constants[91]] = constants[92];
      xs[constants[93]] = constants[94];
      xs[constants[7]] = constants[95];
      xs[constants[96]] = constants[97];
      xs[constants[98]] = constants[99];
      xs[constants[100]] = constants[101];
      xs[constants[102]] = constants[103];
      xs[constants[104]] = constants[105];
      xs[constants[106]] = constants[86];
      xs[constants[107]] = constants[108];
      xs[constants[109]] = constants[7];
      xs[constants[110]] = constants[111];
      xs[constants[112]] = constants[67];
      xs[constants[113]] = constants[114];
      xs[constants[108]] = constants[115];
      xs[constants[116]] = constants[117];
      xs[constants[118]] = constants[119];
      xs[constants[73]] = constants[120];
      xs[constants[121]] = constants[17];
      xs[constants[122]] = constants[123];
      xs[constants[124]] = constants[125];
      xs[constants[67]] = constants[126];
      xs[constants[127]] = constants[128];
      xs[constants[129]] = constants[130];
      xs[constants[94]] = constants[131];
      xs[constants[132]] = constants[68];
      xs[constants[133]] = constants[63];
      xs[constants[134]] = constants[135];
      xs[constants[136]] = constants[137];
      xs[constants[138]] = constants[139];
      xs[constants[140]] = constants[54];
      xs[constants[141]] = constants[6];
      xs[constants[142]] = constants[106];
      xs[constants[131]] = constants[142];
      xs[constants[143]] = constants[111];
      xs[constants[144]] = constants[5];
      // Every later entry in both tables gets constants[17] for x and for y. `render` treats a
      // selected tile whose coordinates are both constants[17] as having no position, and then
      // skips its spinner and its large label.
      xs[constants[145]] = constants[17];
      xs[constants[146]] = constants[17];
      xs[constants[147]] = constants[17];
      xs[constants[148]] = constants[17];
      xs[constants[111]] = constants[17];
      xs[constants[149]] = constants[17];
      xs[constants[150]] = constants[17];
      xs[constants[74]] = constants[17];
      xs[constants[114]] = constants[17];
      xs[constants[151]] = constants[17];
      xs[constants[152]] = constants[17];
      xs[constants[153]] = constants[17];
      xs[constants[154]] = constants[17];
      xs[constants[155]] = constants[17];
      xs[constants[36]] = constants[17];
      xs[constants[156]] = constants[17];
      xs[constants[65]] = constants[17];
      xs[constants[157]] = constants[17];
      xs[constants[95]] = constants[17];
      xs[constants[158]] = constants[17];
      xs[constants[159]] = constants[17];
      xs[constants[160]] = constants[17];
      xs[constants[161]] = constants[17];
      xs[constants[162]] = constants[17];
      xs[constants[163]] = constants[17];
      xs[constants[99]] = constants[17];
      xs[constants[25]] = constants[17];
      xs[constants[164]] = constants[17];
      xs[constants[165]] = constants[17];
      xs[constants[166]] = constants[17];
      xs[constants[167]] = constants[17];
      xs[constants[168]] = constants[17];
      xs[constants[169]] = constants[17];
      xs[constants[170]] = constants[17];
      xs[constants[171]] = constants[17];
      xs[constants[172]] = constants[17];
      xs[constants[173]] = constants[17];
      xs[constants[76]] = constants[17];
      xs[constants[174]] = constants[17];
      xs[constants[175]] = constants[17];
      xs[constants[115]] = constants[17];
      xs[constants[176]] = constants[17];
      xs[constants[63]] = constants[17];
      xs[constants[97]] = constants[17];
      xs[constants[177]] = constants[17];
      xs[constants[178]] = constants[17];
      xs[constants[179]] = constants[17];
      xs[constants[180]] = constants[17];
      xs[constants[181]] = constants[17];
      xs[constants[182]] = constants[17];
      xs[constants[183]] = constants[17];
      xs[constants[44]] = constants[17];
      xs[constants[135]] = constants[17];
      xs[constants[184]] = constants[17];
      xs[constants[185]] = constants[17];
      xs[constants[186]] = constants[17];
      xs[constants[187]] = constants[17];
      xs[constants[188]] = constants[17];
      xs[constants[189]] = constants[17];
      xs[constants[190]] = constants[17];
      xs[constants[101]] = constants[17];
      xs[constants[191]] = constants[17];
      xs[constants[192]] = constants[17];
      xs[constants[193]] = constants[17];
      xs[constants[194]] = constants[17];
      xs[constants[195]] = constants[17];
      xs[constants[40]] = constants[17];
      xs[constants[196]] = constants[17];
      xs[constants[120]] = constants[17];
      xs[constants[197]] = constants[17];
      xs[constants[198]] = constants[17];
      xs[constants[199]] = constants[17];
      xs[constants[200]] = constants[17];
      xs[constants[128]] = constants[17];
      xs[constants[46]] = constants[17];
      xs[constants[201]] = constants[17];
      xs[constants[202]] = constants[17];
      xs[constants[203]] = constants[17];
      xs[constants[204]] = constants[17];
      xs[constants[205]] = constants[17];
      xs[constants[103]] = constants[17];
      xs[constants[206]] = constants[17];
      xs[constants[39]] = constants[17];
      xs[constants[207]] = constants[17];
      xs[constants[119]] = constants[17];
      xs[constants[208]] = constants[17];
      xs[constants[34]] = constants[17];
      xs[constants[209]] = constants[17];
      xs[constants[210]] = constants[17];
      xs[constants[211]] = constants[17];
      xs[constants[212]] = constants[17];
      xs[constants[213]] = constants[17];
      xs[constants[214]] = constants[17];
      xs[constants[215]] = constants[17];
      xs[constants[216]] = constants[17];
      xs[constants[217]] = constants[17];
      xs[constants[218]] = constants[17];
      xs[constants[219]] = constants[17];
      xs[constants[220]] = constants[17];
      xs[constants[48]] = constants[17];
      xs[constants[41]] = constants[17];
      xs[constants[105]] = constants[17];
      xs[constants[221]] = constants[17];
      xs[constants[222]] = constants[17];
      xs[constants[223]] = constants[17];
      xs[constants[117]] = constants[17];
      xs[constants[224]] = constants[17];
      xs[constants[225]] = constants[17];
      xs[constants[226]] = constants[17];
      xs[constants[227]] = constants[17];
      xs[constants[228]] = constants[17];
      xs[constants[229]] = constants[17];
      xs[constants[230]] = constants[17];
      xs[constants[79]] = constants[17];
      xs[constants[231]] = constants[17];
      xs[constants[232]] = constants[17];
      xs[constants[233]] = constants[17];
      xs[constants[234]] = constants[17];
      xs[constants[235]] = constants[17];
      // Published only once fully built, alongside `tileYs`, which must have the same length.
      tileXs = xs;
      int[] ys = new int[constants[38]];
      ys[constants[0]] = constants[17];
      ys[constants[17]] = constants[140];
      ys[constants[5]] = constants[146];
      ys[constants[18]] = constants[36];
      ys[constants[30]] = constants[150];
      ys[constants[21]] = constants[170];
      ys[constants[32]] = constants[155];
      ys[constants[45]] = constants[115];
      ys[constants[19]] = constants[192];
      ys[constants[47]] = constants[34];
      ys[constants[13]] = constants[216];
      ys[constants[50]] = constants[42];
      ys[constants[9]] = constants[236];
      ys[constants[53]] = constants[80];
      ys[constants[37]] = constants[237];
      ys[constants[31]] = constants[238];
      ys[constants[57]] = constants[239];
      ys[constants[24]] = constants[240];
      ys[constants[28]] = constants[241];
      ys[constants[61]] = constants[242];
      ys[constants[6]] = constants[76];
      ys[constants[64]] = constants[114];
      ys[constants[66]] = constants[149];
      ys[constants[68]] = constants[67];
      ys[constants[70]] = constants[216];
      ys[constants[72]] = constants[84];
      ys[constants[8]] = constants[77];
      ys[constants[75]] = constants[86];
      ys[constants[77]] = constants[104];
      ys[constants[78]] = constants[6];
      ys[constants[27]] = constants[118];
      ys[constants[69]] = constants[102];
      ys[constants[82]] = constants[61];
      ys[constants[84]] = constants[7];
      ys[constants[86]] = constants[127];
      ys[constants[35]] = constants[25];
      ys[constants[87]] = constants[105];
      ys[constants[89]] = constants[213];
      ys[constants[91]] = constants[101];
      ys[constants[93]] = constants[225];
      ys[constants[7]] = constants[49];
      ys[constants[96]] = constants[243];
      ys[constants[98]] = constants[244];
      ys[constants[100]] = constants[245];
      ys[constants[102]] = constants[80];
      ys[constants[104]] = constants[244];
      ys[constants[106]] = constants[43];
      ys[constants[107]] = constants[246];
      ys[constants[109]] = constants[247];
      ys[constants[110]] = constants[248];
      ys[constants[112]] = constants[249];
      ys[constants[113]] = constants[250];
      ys[constants[108]] = constants[251];
      ys[constants[116]] = constants[252];
      ys[constants[118]] = constants[71];
      ys[constants[73]] = constants[248];
      ys[constants[121]] = constants[5];
      ys[constants[122]] = constants[253];
      ys[constants[124]] = constants[254];
      ys[constants[67]] = constants[195];
      ys[constants[127]] = constants[57];
      ys[constants[129]] = constants[28];
      ys[constants[94]] = constants[243];
      ys[constants[132]] = constants[255];
      ys[constants[133]] = constants[256];
      ys[constants[134]] = constants[230];
      ys[constants[136]] = constants[179];
      ys[constants[138]] = constants[178];
      ys[constants[140]] = constants[191];
      ys[constants[141]] = constants[170];
      ys[constants[142]] = constants[44];
      ys[constants[131]] = constants[135];
      ys[constants[143]] = constants[46];
      ys[constants[144]] = constants[18];
      ys[constants[145]] = constants[17];
      ys[constants[146]] = constants[17];
      ys[constants[147]] = constants[17];
      ys[constants[148]] = constants[17];
      ys[constants[111]] = constants[17];
      ys[constants[149]] = constants[17];
      ys[constants[150]] = constants[17];
      ys[constants[74]] = constants[17];
      ys[constants[114]] = constants[17];
      ys[constants[151]] = constants[17];
      ys[constants[152]] = constants[17];
      ys[constants[153]] = constants[17];
      ys[constants[154]] = constants[17];
      ys[constants[155]] = constants[17];
      ys[constants[36]] = constants[17];
      ys[constants[156]] = constants[17];
      ys[constants[65]] = constants[17];
      ys[constants[157]] = constants[17];
      ys[constants[95]] = constants[17];
      ys[constants[158]] = constants[17];
      ys[constants[159]] = constants[17];
      ys[constants[160]] = constants[17];
      ys[constants[161]] = constants[17];
      ys[constants[162]] = constants[17];
      ys[constants[163]] = constants[17];
      ys[constants[99]] = constants[17];
      ys[constants[25]] = constants[17];
      ys[constants[164]] = constants[17];
      ys[constants[165]] = constants[17];
      ys[constants[166]] = constants[17];
      ys[constants[167]] = constants[17];
      ys[constants[168]] = constants[17];
      ys[constants[169]] = constants[17];
      ys[constants[170]] = constants[17];
      ys[constants[171]] = constants[17];
      ys[constants[172]] = constants[17];
      ys[constants[173]] = constants[17];
      ys[constants[76]] = constants[17];
      ys[constants[174]] = constants[17];
      ys[constants[175]] = constants[17];
      ys[constants[115]] = constants[17];
      ys[constants[176]] = constants[17];
      ys[constants[63]] = constants[17];
      ys[constants[97]] = constants[17];
      ys[constants[177]] = constants[17];
      ys[constants[178]] = constants[17];
      ys[constants[179]] = constants[17];
      ys[constants[180]] = constants[17];
      ys[constants[181]] = constants[17];
      ys[constants[182]] = constants[17];
      ys[constants[183]] = constants[17];
      ys[constants[44]] = constants[17];
      ys[constants[135]] = constants[17];
      ys[constants[184]] = constants[17];
      ys[constants[185]] = constants[17];
      ys[constants[186]] = constants[17];
      ys[constants[187]] = constants[17];
      ys[constants[188]] = constants[17];
      ys[constants[189]] = constants[17];
      ys[constants[190]] = constants[17];
      ys[constants[101]] = constants[17];
      ys[constants[191]] = constants[17];
      ys[constants[192]] = constants[17];
      ys[constants[193]] = constants[17];
      ys[constants[194]] = constants[17];
      ys[constants[195]] = constants[17];
      ys[constants[40]] = constants[17];
      ys[constants[196]] = constants[17];
      ys[constants[120]] = constants[17];
      ys[constants[197]] = constants[17];
      ys[constants[198]] = constants[17];
      ys[constants[199]] = constants[17];
      ys[constants[200]] = constants[17];
      ys[constants[128]] = constants[17];
      ys[constants[46]] = constants[17];
      ys[constants[201]] = constants[17];
      ys[constants[202]] = constants[17];
      ys[constants[203]] = constants[17];
      ys[constants[204]] = constants[17];
      ys[constants[205]] = constants[17];
      ys[constants[103]] = constants[17];
      ys[constants[206]] = constants[17];
      ys[constants[39]] = constants[17];
      ys[constants[207]] = constants[17];
      ys[constants[119]] = constants[17];
      ys[constants[208]] = constants[17];
      ys[constants[34]] = constants[17];
      ys[constants[209]] = constants[17];
      ys[constants[210]] = constants[17];
      ys[constants[211]] = constants[17];
      ys[constants[212]] = constants[17];
      ys[constants[213]] = constants[17];
      ys[constants[214]] = constants[17];
      ys[constants[215]] = constants[17];
      ys[constants[216]] = constants[17];
      ys[constants[217]] = constants[17];
      ys[constants[218]] = constants[17];
      ys[constants[219]] = constants[17];
      ys[constants[220]] = constants[17];
      ys[constants[48]] = constants[17];
      ys[constants[41]] = constants[17];
      ys[constants[105]] = constants[17];
      ys[constants[221]] = constants[17];
      ys[constants[222]] = constants[17];
      ys[constants[223]] = constants[17];
      ys[constants[117]] = constants[17];
      ys[constants[224]] = constants[17];
      ys[constants[225]] = constants[17];
      ys[constants[226]] = constants[17];
      ys[constants[227]] = constants[17];
      ys[constants[228]] = constants[17];
      ys[constants[229]] = constants[17];
      ys[constants[230]] = constants[17];
      ys[constants[79]] = constants[17];
      ys[constants[231]] = constants[17];
      ys[constants[232]] = constants[17];
      ys[constants[233]] = constants[17];
      ys[constants[234]] = constants[17];
      ys[constants[235]] = constants[17];
      tileYs = ys;
   }

   @Override
   public final void render(ScaledGraphics g) {
      // Becomes true whenever a marker image is drawn. In the map view it suppresses the info
      // text; afterwards it moves the index label and shows the hint.
      boolean markerShown = constants[0] != 0;
      g.setColor(constants[0]);
      g.fillRect(constants[0], constants[0], Clock.screenWidth, Clock.screenHeight);
      g.translate(constants[13], constants[13]);
      g.translate(-viewOffsetX, -viewOffsetY);
      if (this.mapMode) {
         g.drawImage(Config2.mapImage, this.viewX, this.viewY, constants[0]);

         int idx;
         // Each unit becomes a small square coloured by level: below the player's level minus
         // constants[5] one colour, above the player's level plus constants[5] another, and within
         // that band a third.
         for(idx = constants[0]; idx < World.battleUnits.size(); ++idx) {
            BattleUnit unit = (BattleUnit) World.battleUnits.elementAt(idx);
            int ux = unit.posX / constants[9];
            int uy = unit.posY / constants[9];
            if (unit.level < Unit.getInstance().level - constants[5]) {
               g.setColor(constants[14]);
            } else if (unit.level > Unit.getInstance().level + constants[5]) {
               g.setColor(constants[15]);
            } else {
               g.setColor(constants[16]);
            }

            g.fillRect(this.viewX + ux - constants[17], this.viewY + uy - constants[17], constants[18], constants[18]);
         }

         // Markers aimed at anything other than the player blink. They show only while
         // `Clock.tick` modulo constants[13] is below constants[19], drawn as an outer square with
         // a contrasting inner square.
         for(idx = constants[0]; idx < World.markers.size(); ++idx) {
            Marker marker = (Marker) World.markers.elementAt(idx);
            if (marker.target != null && marker.target != Unit.getInstance()) {
               int mx = marker.target.posX / constants[9];
               int my = marker.target.posY / constants[9];
               if (Clock.tick % constants[13] < constants[19]) {
                  g.setColor(constants[20]);
                  g.fillRect(this.viewX + mx - constants[5], this.viewY + my - constants[5], constants[21], constants[21]);
                  g.setColor(constants[22]);
                  g.fillRect(this.viewX + mx - constants[17], this.viewY + my - constants[17], constants[18], constants[18]);
               }
            }
         }

         // The world's layers are sorted before the terrain list is walked.
         World.getInstance();
         World.sortLayers();

         // Terrain points are drawn every frame, without blinking, each with the marker image on
         // top, so any terrain present sets `markerShown`.
         for(idx = constants[0]; idx < World.terrain.size(); ++idx) {
            TerrainTile tile = (TerrainTile) World.terrain.elementAt(idx);
            int lx = tile.posX / constants[9];
            int ly = tile.posY / constants[9];
            g.setColor(constants[20]);
            g.fillRect(this.viewX + lx - constants[5], this.viewY + ly - constants[5], constants[21], constants[21]);
            g.setColor(constants[22]);
            g.fillRect(this.viewX + lx - constants[17], this.viewY + ly - constants[17], constants[18], constants[18]);
            g.drawImage(markerImage, this.viewX + lx, this.viewY + ly, constants[18]);
            markerShown = constants[17] != 0;
         }

         for(idx = constants[0]; idx < Config2.shapes.size(); idx = (byte) (idx + constants[17])) {
            ShortRect rect = (ShortRect) Config2.shapes.elementAt(idx);
            // A shape is marked at the centre of its rectangle: the average of its edges, scaled
            // by the same factor as the other dots. The marker blinks in the same phase as the
            // unit markers.
            int sx = (rect.left + rect.right) / constants[5] / constants[9];
            int sy = (rect.top + rect.bottom) / constants[5] / constants[9];
            if (Clock.tick % constants[13] < constants[19]) {
               g.setColor(constants[0]);
               g.fillRect(this.viewX + sx - constants[5], this.viewY + sy - constants[5], constants[21], constants[21]);
               g.setColor(constants[20]);
               g.fillRect(this.viewX + sx - constants[17], this.viewY + sy - constants[17], constants[18], constants[18]);
            }
         }

         // The player's inner square shows only when the tick phase is above constants[21], so it
         // blinks against a steady outer square.
         int px = Unit.getInstance().posX / constants[9];
         int py = Unit.getInstance().posY / constants[9];
         g.setColor(constants[20]);
         g.fillRect(this.viewX + px - constants[5], this.viewY + py - constants[5], constants[21], constants[21]);
         if (Clock.tick % constants[13] > constants[21]) {
            g.setColor(constants[23]);
            g.fillRect(this.viewX + px - constants[17], this.viewY + py - constants[17], constants[18], constants[18]);
         }

         g.drawImage(cursorImage, cursorX - constants[5], cursorY, constants[0]);
         super.render(g);
         // The info text at the bottom appears only when no terrain marker was drawn this frame.
         if (!markerShown) {
            FontRenderer.fontInfo.drawText(g, Config2.infoText, constants[13], Clock.screenHeight - constants[24], constants[0]);
         }
      } else {
         // Anchors the background by which screen axes exceed it: centred on both axes, centred
         // horizontally only, centred vertically only, or pinned to the top-left. The anchor
         // values come from `ConstantTables`.
         if (Clock.screenWidth > imageWidth && Clock.screenHeight > imageHeight) {
            g.drawImage(backgroundImage, Clock.halfScreenWidth, Clock.halfHeight, ConstantTables.windowSize);
         } else if (Clock.screenWidth > imageWidth) {
            g.drawImage(backgroundImage, Clock.halfScreenWidth, constants[0], ConstantTables.tableSize);
         } else if (Clock.screenHeight > imageHeight) {
            g.drawImage(backgroundImage, constants[0], Clock.halfHeight, ConstantTables.baseLevel);
         } else {
            g.drawImage(backgroundImage, constants[0], constants[0], constants[0]);
         }

         // The tile labels are drawn only when `Config2.selectedTile` indexes the name table.
         if (Config2.selectedTile < Config2.tileNames.length && Config2.selectedTile >= 0) {
            int align = constants[0];
            int labelY = constants[0];
            if (tileXs[Config2.selectedTile] != constants[17] || tileYs[Config2.selectedTile] != constants[17]) {
               // The label alignment follows the tile's x position: one alignment below
               // constants[25], another above constants[26], and a third between them, so labels
               // near an edge stay on screen.
               align = tileXs[Config2.selectedTile] < constants[25] ? constants[0] : (tileXs[Config2.selectedTile] > constants[26] ? constants[17] : constants[5]);
               Clock.paintSpinner(tileXs[Config2.selectedTile] + tileBaseX, tileYs[Config2.selectedTile] + tileBaseY, g, constants[0] != 0);
            }

            // A hovered tile gets a small label and a marker, and it takes precedence over the
            // large label of the selected tile. `labelY` records where that label sits, so the
            // cursor label below can avoid it.
            if (hoveredIndex >= 0) {
               align = tileXs[hoveredIndex] < constants[25] ? constants[0] : (tileXs[hoveredIndex] > constants[26] ? constants[17] : constants[5]);
               FontRenderer.fontInfo.drawTextWithFont(g, Config2.tileNames[hoveredIndex], tileXs[hoveredIndex] + tileBaseX, tileYs[hoveredIndex] + tileBaseY - constants[6], align, FontRenderer.fontKey);
               g.drawImage(markerImage, tileXs[hoveredIndex] + tileBaseX, tileYs[hoveredIndex] + tileBaseY, constants[18]);
               markerShown = constants[17] != 0;
               labelY = tileYs[hoveredIndex] - constants[6];
            } else if (tileXs[Config2.selectedTile] != constants[17] || tileYs[Config2.selectedTile] != constants[17]) {
               labelY = tileYs[Config2.selectedTile] - constants[6];
               FontRenderer.fontJumbo.drawTextWithFont(g, Config2.tileNames[Config2.selectedTile], tileXs[Config2.selectedTile] + tileBaseX, tileYs[Config2.selectedTile] + tileBaseY - constants[6], align, FontRenderer.fontKey);
            }

            int s;
            // Each body record whose `endOffset` is a valid tile index has a marker drawn on that
            // tile. Records with any other offset are skipped.
            for(s = constants[0]; s < Unit.getInstance().body.size(); ++s) {
               TextRecord record = (TextRecord) Unit.getInstance().body.elementAt(s);
               if (record.endOffset >= 0 && record.endOffset < tileXs.length) {
                  g.drawImage(markerImage, tileXs[record.endOffset] + tileBaseX, tileYs[record.endOffset] + tileBaseY, constants[18]);
               }
            }

            // The cursor's tile gets its own large label only when it differs from the tile
            // already labelled: the hovered tile if there is one, else the selected tile.
            if (selectedIndex >= 0 && (hoveredIndex < 0 && Config2.selectedTile != selectedIndex || hoveredIndex >= 0 && selectedIndex != hoveredIndex)) {
               s = tileXs[selectedIndex] < constants[25] ? constants[0] : (tileXs[selectedIndex] > constants[26] ? constants[17] : constants[5]);
               int sx = tileXs[selectedIndex];
               int sy = tileYs[selectedIndex] - constants[6];
               // keep the label from overlapping the one already drawn
               if (sy > labelY && sy - labelY < constants[27]) {
                  sy += 40;
               }

               if (sy < labelY && labelY - sy < constants[6]) {
                  sy -= 5;
               }

               FontRenderer.fontJumbo.drawTextWithFont(g, Config2.tileNames[selectedIndex], sx + tileBaseX, sy + tileBaseY, s, FontRenderer.fontKey);
            }
         }

         g.drawImage(cursorImage, cursorX - constants[5], cursorY, constants[0]);
         // Removes every translation so the action bar is drawn in screen coordinates.
         g.translate(-g.getOffsetX(), -g.getOffsetY());
         super.render(g);
      }

      // The index label uses `labelPrefix` followed by the number and is shown only for indices
      // above zero. Its y position is constants[28] when a marker was drawn and constants[21]
      // otherwise.
      if (selectedIndex > 0) {
         int textY = markerShown ? constants[28] : constants[21];
         FontRenderer.fontJumbo.drawTextWithFont(g, new StringBuilder(labelPrefix).append(selectedIndex).toString(), constants[21], textY, constants[0], FontRenderer.fontKey);
      }

      if (markerShown) {
         g.drawImage(markerImage, constants[13], constants[13], constants[18]);
         FontRenderer.fontInfo.drawText(g, Texts.hintIcon, constants[6], constants[21], constants[0]);
      }
   }

    // Decodes an obfuscated byte string; the last two bytes hold a checksum, and a mismatch yields "".
    private static String decodeString(byte[] data) {
        // Comparing the field with itself never differs, so this block never runs.
        if (guard != guard) {
            int copy = guard;
        }
        // The last two bytes are excluded from the payload and read afterwards as the stored
        // checksum.
        int len = data.length - 2;
        byte[] tmp = new byte[len];
        byte[] key = {};

        // Each payload byte is XORed with a position term (i * 13, kept to one byte) and with one
        // key entry, has a second key entry subtracted, and is masked back to one byte. Both key
        // positions come from the low four bits of i * 7 + 3 and of i.
        for (int i = 0; i < len; i++) {
            tmp[i] = (byte) ((((data[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF)) & 0xFF);
        }

        // A rolling hash kept to 16 bits: each step multiplies by 31 and adds the next unsigned
        // byte. For payload bytes 1 and 2 it gives 1, then 1 * 31 + 2 = 33.
        int checksum = 0;
        for (int i = 0; i < len; i++) {
            checksum = (checksum * 31 + (tmp[i] & 0xFF)) & 0xFFFF;
        }

        // The two trailing bytes form a big-endian 16-bit value; the bytes 0 and 33 would match
        // the checksum 33 above.
        int expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (checksum != expected) {
            return "";
        }

        // The checked bytes are read as UTF-8; any failure here also yields an empty string.
        try {
            return new String(tmp, 0, len, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    // Every four chars of the decoded data form one big-endian int.
    private static void initConstants() {
        // Same self-comparison as in `decodeString`, so this block never runs.
        if (guard != guard) {
            int copy = guard;
        }

        String data = constantsData;
        // Integer division drops any one to three trailing chars that cannot fill a whole entry.
        int length = data.length() / 4;
        int[] ret = new int[length];
        for (int i = 0; i < length; i++) {
            // For example, the chars 0, 0, 1 and 44 give 1 << 8 | 44 = 300.
            ret[i] = data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16 | data.charAt(i * 4 + 2) << 8 | data.charAt(i * 4 + 3);
        }
        // The finished array replaces the table in one assignment after every entry is filled.
        constants = ret;
    }

    /**
     * Decodes every string field once at class load. `constantsData` must be set here before
     * `initConstants` runs, which the order of calls in the static block ensures.
     */
    private static void initStrings() {
        if (guard != guard) {
            int copy = guard;
        }
        centerButtonLabel = decodeString(new byte[]{});
        backgroundPath = decodeString(new byte[]{68, 61, -124, -105, -127, -95, -56, 48, 0});
        markerPath = decodeString(new byte[]{});
        overlayImagePath = decodeString(new byte[]{});
        labelPrefix = decodeString(new byte[]{});
        constantsData = decodeString(new byte[]{
            123, -86, 43, 69, 49, 51, -84, 88, 71, 34, 67, 30, -66, 117, -114, 89,
            -99, -72, 47, -48, -64, 94, 32, 40, 126, 93, 82, -63, -115, -52, -80, 9,
            -37, 10, -97, -91, -47, -109, 41, -123, -113, 66, -123, -79, -35, -4, 122, -7,
            11, -37, -17, -11, -95, 60, 27, -75, 95, -77, 105, 97, -19, -84, 8, -87,
            -7, 64, -87, 107, -73, -91, 113, -104, -18, -30, 3, 81, -2, 31, -125, 90,
            107, -70, 27, 85, 70, 35, -95, 21, -6, -46, 83, 1, 53, 12, -77, -118,
            88, -107, 14, 36, 17, 83, -47, 122, -49, 2, 110, 50, -99, 60, -82, 57,
            8, -59, -5, -75, -31, 108, 1, 117, -97, -34, -13, -95, -83, -85, -42, -23,
            -5, 42, -75, -59, -79, -77, 35, -91, 111, 73, -77, -111, -3, -100, 2, -39,
            43, -6, 74, 21, -127, -29, 127, -43, 63, -109, 83, 65, 13, 76, 112, 105,
            91, -118, 11, -64, 81, 19, -111, -19, 15, -62, 99, 3, 93, 124, -18, -74,
            10, 90, 59, 117, -25, 39, -63, 53, -33, 124, 71, -31, 109, 44, -48, -37,
            -69, 106, -21, -64, 117, 115, -15, 101, 106, -19, -125, -47, -67, 65, 78, 25,
            -21, 61, -101, -43, -63, -99, -115, -107, 127, 82, -92, -127, -51, -116, 48, 60,
            27, -54, 75, -96, 24, -45, 81, -59, 66, -126, 35, 113, -34, 51, 46, -71,
            75, 89, -27, 53, 97, 3, -106, -11, 31, -13, 123, 33, 45, 109, -5, 105,
            123, -85, 60, 69, 49, 51, -95, 37, -17, 35, 21, 17, 125, 29, -77, 89,
            -85, 123, -94, -107, 1, 99, -52, 85, -65, 19, -42, -63, -115, -52, 66, 9,
            -37, 10, -100, -91, -47, -109, 123, -123, -113, 66, -103, -79, -35, -4, -85, -7,
            11, -38, -94, -11, -95, -61, 96, -75, 95, -78, 75, 97, -19, -84, 83, 109,
            59, -22, 107, -6, 113, -13, 113, 44, 47, -30, 3, 32, 61, 92, -50, -2,
            107, -70, 27, -60, 65, 35, -95, 49, -1, -46, 83, 36, 77, 12, -2, -121,
            80, 74, -53, 101, -44, 54, -47, 69, -49, 77, 96, -15, -99, 60, -114, 57,
            -53, 27, -19, -75, -31, -125, 34, 117, -97, 115, -93, -95, -83, -20, 112, -23,
            -5, 42, -49, -59, -79, 76, 21, -91, 111, -94, -88, -111, -3, -99, 53, -39,
            43, -6, 61, 21, -127, 28, 95, -43, 63, -110, 122, 65, 13, 76, -4, -119,
            91, -118, 87, 37, 81, 19, -86, 5, 15, -62, -8, 49, 93, 124, -40, 121,
            -117, 90, -98, 117, 33, 67, -12, 53, -33, 50, 125, 107, 109, 44, -98, 93,
            -69, 106, -21, -61, 111, 115, -15, 101, -128, 98, -125, -47, 127, -113, 78, 25,
            -21, 20, -101, -43, -63, 114, 33, -107, 127, -114, -45, -127, -51, 92, 126, -55,
            27, -101, 75, -27, -111, 97, 81, -59, 79, 92, 35, 113, 29, 107, 46, -71,
            75, -24, 123, 53, 97, -115, -127, -11, 31, 47, 115, 33, 45, 42, 99, 105,
            123, -86, 93, 69, 49, 51, 115, -125, -17, 34, 67, -33, -117, 28, -114, 89,
            -29, 122, -37, -107, 126, 99, -31, 85, 122, 105, -109, -63, -115, 18, -66, 9,
            -38, 41, -117, -91, -47, -82, -93, -123, -113, 66, -89, -79, -35, -4, 32, 102,
            11, -38, -69, 54, -95, -61, 66, 98, 95, -78, 51, 42, -19, -84, 30, -22,
            59, -22, 107, -59, 113, -13, 113, 38, 47, -30, 3, -45, 61, 92, -50, -41,
            107, -70, 24, -126, 65, 35, -95, -24, -1, -46, 92, 35, 77, 12, -2, 5,
            -101, 74, -53, -82, 17, 83, -47, -69, -49, 2, -93, -71, -99, 60, -82, 112,
            -53, 26, -5, 123, -31, -125, 1, -128, -97, 114, -13, -43, -83, -20, 94, -68,
            -5, 42, -85, 116, -79, -77, 49, 85, 111, -94, -61, -18, -3, -100, 14, -123,
            43, -6, 91, -82, -127, -29, 97, 59, 63, -110, 19, 58, 13, 76, 62, -48,
            91, -118, 11, -104, 81, 19, -111, -30, 15, -62, 99, 83, 93, 124, -18, -38,
            -117, 90, 59, -43, 33, 67, -63, -42, -33, 50, -77, -113, 109, 44, -98, -124,
            -69, 106, -21, 47, -15, 115, -15, -4, -81, 98, -125, -71, -67, -36, 78, -80,
            -21, 58, -101, 123, -63, -93, 33, 0, 127, 82, -45, 21, -51, -116, 126, 124,
            27, -54, 75, 119, -111, -45, 81, 85, 79, -126, 35, -32, 29, -68, 46, 6,
            75, -102, 123, -81, 97, 3, -127, 124, 31, -14, 115, -71, 45, 108, -34, -48,
            123, -86, 43, -37, 49, 51, -79, -96, -17, 34, 67, -107, 125, 28, -114, -38,
            -85, 122, -37, -45, -127, 99, -31, 85, 125, -109, -109, -63, -115, -118, 48, 9,
            -37, 10, 73, 32, -47, -109, 17, -57, 11, 66, -29, -79, 31, 121, 110, -7,
            11, 24, 50, -11, -95, -61, -125, 13, 95, -78, 51, -81, 20, -84, 30, -87,
            -7, 96, 107, 5, 113, -51, -28, -27, 47, -30, -51, -28, 61, 92, -50, 87,
            -12, -70, 27, 85, -121, 83, -95, 21, -1, -100, -84, 1, 77, 12, -80, -41,
            -101, 74, -53, 35, -118, 83, -47, 69, 13, 120, -93, -15, -99, 122, 55, 57,
            -53, 26, 57, -51, -31, -125, 1, 55, 36, 114, -13, -95, 111, -109, 94, -23,
            -5, -24, 52, -59, -79, -77, -13, 4, 111, -94, -61, 95, 28, -100, 14, -39,
            -23, 88, 91, 21, -127, -35, -36, -43, 63, -110, -35, -19, 13, 76, 62, 71,
            -2, -118, 11, 37, -105, 73, -111, 5, 15, -116, -118, 49, 93, 124, -96, -111,
            -117, 90, 59, 51, -50, 67, -63, 53, 29, 100, -77, -31, 109, 106, 43, 41,
            -69, 106, 41, -23, -15, 115, -15, 39, 127, 98, -125, -47, 127, -115, 78, 25,
            -21, -8, 105, -43, -63, -93, -29, -39, 127, 82, -45, 79, 0, -116, 126, -55,
            -39, 28, 75, -27, -111, -19, -104, -59, 79, -126, -19, -87, 29, -68, 46, 119,
            -126, -102, 123, 53, -89, 69, -127, -11, 31, -68, -73, 33, 45, 108, -112, -84,
            123, -86, 43, 3, -13, 51, -79, 37, 45, 97, 67, 17, 125, 91, 14, 89,
            -85, 122, 30, -19, 1, 99, -31, 40, 103, 18, -109, -64, -12, -52, -66, 8,
            -49, 10, -117, -94, -43, -109, 17, -123, 74, 42, -29, -79, -35, -69, -6, -7,
            11, -38, 126, -123, -95, -61, 65, -56, -32, -78, 51, 97, 46, -48, 30, -87,
            59, 41, -16, 5, 113, -13, -84, -85, 47, -30, 3, -98, -15, 92, -50, -103,
            -88, 96, 27, 85, 70, -38, -95, 21, -4, -40, 83, 1, 77, 75, 65, 73,
            -101, 74, 14, 53, 17, 83, -47, 56, 72, 2, -93, -15, 94, 95, -82, 57,
            -53, -39, 10, -119, 8});
    }

   /**
    * Switches the screen in. It frees the sprite images, loads level data and rebuilds the
    * buttons. It loads the three images once per showing, places the tile origin and the viewport,
    * picks the first selection, and frees the font glyph images, which `onHide` later reloads.
    */
   @Override
   public final void enterFullScreen() {
      super.enterFullScreen();
      SpriteCache.releaseImages();
      Config2.loadLevelData();
      this.rightButton = new MenuItem2(Texts.rightArrowIcon, this, constants[1], null);
      this.leftButton = new MenuItem2(Texts.leftArrowIcon, this, constants[2], null);
      this.centerButton = new MenuItem2(centerButtonLabel, this, constants[3], null);
      // All three images load together, keyed on the background alone, because `onHide` nulls the
      // background whenever it leaves.
      if (backgroundImage == null) {
         backgroundImage = Clock.loadImage(backgroundPath);
         markerImage = Clock.loadImage(markerPath);
         cursorImage = Clock.loadImage(overlayImagePath);
         imageWidth = ScaledGraphics.getImageWidth(backgroundImage);
         imageHeight = ScaledGraphics.getImageHeight(backgroundImage);
      }

      // The tile origin is recentred only on an axis where the screen exceeds the background; the
      // x origin is also shifted left by constants[9]. On a smaller axis the previous value stays.
      if (Clock.screenWidth > imageWidth) {
         tileBaseX = Clock.halfScreenWidth - imageWidth / constants[5] - constants[9];
      }

      if (Clock.screenHeight > imageHeight) {
         tileBaseY = Clock.halfHeight - imageHeight / constants[5];
      }

      // `resetViewport` needs the tile origin just computed, and `updateSelection` needs the
      // cursor that `resetViewport` places.
      this.resetViewport();
      updateSelection();
      FontRenderer.fontRegular.releaseGlyphImage();
      FontRenderer.fontTitle.releaseGlyphImage();
      FontRenderer.fontQuiet.releaseGlyphImage();
      FontRenderer.fontSmall.releaseGlyphImage();
      FontRenderer.fontSmall.releaseGlyphImage();
      FontRenderer.fontPlain.releaseGlyphImage();
      FontRenderer.fontGold.releaseGlyphImage();
      FontRenderer.fontMenu.releaseGlyphImage();
      FontRenderer.fontHeader.releaseGlyphImage();
      FontRenderer.fontNote.releaseGlyphImage();
      FontRenderer.fontLabel.releaseGlyphImage();
      FontRenderer.fontBold.releaseGlyphImage();
      FontRenderer.fontCaption.releaseGlyphImage();
      FontRenderer.fontAccent.releaseGlyphImage();
      FontRenderer.fontError.releaseGlyphImage();
      System.gc();
      // Clearing this after the first selection means that selection cannot pair with the next one
      // to trigger a map entry.
      previousSelection = constants[4];
   }

   /**
    * Creates the screen on first use and returns the same instance afterwards.
    */
   public static LevelScreen getInstance() {
      if (instance == null) {
         instance = new LevelScreen();
      }
      return instance;
   }

   @Override
   public final void handle(int event, Object param) {
      switch (event) {
         case 1000:
            // When the player has no hp left or is in state constants[37], the world's left button
            // is borrowed and hp is reset to constants[0] before returning to the world.
            if (Unit.getInstance().hp <= 0 || Unit.getInstance().state == constants[37]) {
               this.leftButton = World.getInstance().leftButton;
               Unit.getInstance().hp = constants[0];
            }
            World.getInstance().enterFullScreen();
            return;
         case 1001:
            // Flips the view: when off, the result is the low bit of constants[17]; when on, the
            // low bit of constants[0]. The viewport is then rebuilt for the new mode.
            this.mapMode = !this.mapMode ? (constants[17] & 1) != 0 : (constants[0] & 1) != 0;
            this.resetViewport();
            return;
         case 14004:
            (new Thread(new RefreshTask(selectedIndex))).start();
            break;
         default:
            break;
      }
   }
}
