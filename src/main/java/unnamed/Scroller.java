package unnamed;

/**
 * Handles vertical/horizontal touch scrolling with fling momentum and
 * selection of the item under the pointer.
 *
 * <p>The displayed offset follows the target offset through fixed-point
 * subpixel interpolation. In grid mode (more than one column) a selected
 * item is addressed by row and column.</p>
 */
public final class Scroller {

    /** Index of the item selected by the pointer, or the "none" value. */
    private int selectedIndex;

    /** Fling velocity; decays every frame in animate(). */
    private int velocity;

    /** Frames the pointer has been held during the current drag. */
    private int holdTicks;

    /** Integer constants decoded from {@link #encodedConstants}. */
    private static int[] constants;

    /** Recent pointer positions along the scroll axis, newest first. */
    private int[] history = new int[Scroller.constants[0]];

    /** Current vertical scroll position in pixels. */
    public int currentVertical;

    private int hDelta;

    /** Size of a single item in pixels. */
    public int itemSize;

    private static int guard;

    public int viewTop;

    public int viewWidth;

    /** Whether a fling was still running when the current drag began. */
    private boolean wasFlinging;

    public int viewLeft;

    public static Scroller current;

    /** Encoded constant pool (4 chars per value). */
    private static String encodedConstants;

    /** Horizontal subpixel accumulator for smooth interpolation. */
    private int hSubpixel;

    /** Pointer position at which the current drag started. */
    private int pressPosition;

    /** Current horizontal scroll position in pixels. */
    public int currentHorizontal;

    /** Mode flag: true = vertical scrolling, false = horizontal. */
    private boolean vertical = Scroller.constants[1] != 0;

    private int targetHorizontal;

    /** Vertical subpixel accumulator for smooth interpolation. */
    private int vSubpixel;

    private int vDelta;

    private int maxHorizontal;

    /** Whether the user is actively dragging the scroll area. */
    private boolean dragging;

    private int targetVertical;

    private int columnCount;

    private int maxVertical;

    public int viewHeight;

    static {
        init();
        parseConstants();
    }

    private static void init() {
        if (guard != guard) {
            int value = guard;
        }
        encodedConstants = decodeString(new byte[]{});
    }

    private static void parseConstants() {
        if (guard != guard) {
            int value = guard;
        }
        String encoded = encodedConstants;
        int count = encoded.length() / 4;
        constants = new int[count];

        for (int index = 0; index < count; ++index) {
            constants[index] = encoded.charAt(index * 4) << 24
                    | encoded.charAt(index * 4 + 1) << 16
                    | encoded.charAt(index * 4 + 2) << 8
                    | encoded.charAt(index * 4 + 3);
        }
    }

    /** XOR decode with rolling position-based key and a trailing checksum. */
    private static String decodeString(byte[] data) {
        if (guard != guard) {
            int value = guard;
        }
        int length = data.length - 2;
        byte[] output = new byte[length];
        byte[] key = {};

        for (int index = 0; index < length; ++index) {
            output[index] = (byte) (((data[index] & 0xFF)
                    ^ (index * 13 & 0xFF)
                    ^ (key[index * 7 + 3 & 0xF] & 0xFF))
                    - (key[index & 0xF] & 0xFF) & 0xFF);
        }

        int checksum = 0;

        for (int index = 0; index < length; ++index) {
            checksum = checksum * 31 + (output[index] & 0xFF) & 0xFFFF;
        }

        int storedChecksum = ((data[length] & 0xFF) << 8) | (data[length + 1] & 0xFF);
        if (checksum != storedChecksum) {
            return "";
        }

        try {
            return new String(output, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /** Reset all scroll position and delta fields in one shot. */
    public final void reset() {
        this.targetHorizontal = constants[2];
        this.targetVertical = constants[2];
        this.currentHorizontal = constants[2];
        this.currentVertical = constants[2];
        this.hDelta = constants[2];
        this.vDelta = constants[2];
        this.hSubpixel = constants[2];
        this.vSubpixel = constants[2];
        this.maxHorizontal = constants[2];
        this.maxVertical = constants[2];
        this.viewWidth = constants[2];
        this.viewHeight = constants[2];
    }

    /** Sets the target scroll offset so that the given position is centred
     *  in the viewport, clamped to the valid range. */
    public final void dragTo(int position) {
        if (vertical) {
            targetVertical = position - (viewHeight - itemSize) / constants[6];
            if (targetVertical < 0) {
                targetVertical = constants[2];
            }
            if (targetVertical > maxVertical) {
                targetVertical = maxVertical;
                return;
            }
        } else {
            targetHorizontal = position - (viewWidth - itemSize) / constants[6];
            if (targetHorizontal < 0) {
                targetHorizontal = constants[2];
            }
            if (targetHorizontal > maxHorizontal) {
                targetHorizontal = maxHorizontal;
            }
        }
    }

    /** Configure scroll bounds and viewport for a content set.
     *  Sets up clipping region, axis direction, and maximum scroll extent. */
    public final void configure(int itemCount, int itemSize, int viewLeft, int viewTop, int viewWidth,
            int viewHeight, boolean vertical, int columnCount) {
        this.viewLeft = viewLeft;
        this.viewTop = viewTop;
        this.itemSize = itemSize;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.vertical = vertical;
        this.columnCount = columnCount;

        if (vertical) {
            this.maxVertical = itemCount * itemSize - viewHeight;
        } else {
            this.maxHorizontal = itemCount * itemSize - viewWidth;
        }

        // Content that fits the viewport cannot scroll
        if (this.maxVertical < 0) {
            this.maxVertical = constants[2];
        }
        if (this.maxHorizontal < 0) {
            this.maxHorizontal = constants[2];
        }
    }

    /**
     * Applies the viewport as clip and the current scroll offset as
     * translation on the given graphics context, so subsequent draw calls
     * are offset by the scroll position.
     */
    public final void draw(ScaledGraphics graphics) {
        graphics.setClip(this.viewLeft, this.viewTop,
                this.viewWidth, this.viewHeight - constants[1]);

        graphics.translate(-graphics.getOffsetX(), -graphics.getOffsetY());
        graphics.translate(-this.currentHorizontal, -this.currentVertical);
    }

    /** Like {@link #draw(ScaledGraphics)}, but clips to the given rectangle. */
    public final void drawAt(ScaledGraphics graphics, int x, int y, int w, int h) {
        graphics.setClip(x, y, w, h - constants[1]);
        graphics.translate(-graphics.getOffsetX(), -graphics.getOffsetY());
        graphics.translate(-currentHorizontal, -currentVertical);
    }

    /** Process one frame of touch input. Returns the selected item,
     *  selection flag and drag state as a ScrollStep result. */
    public final ScrollStep advance() {
        if (!this.vertical) {
            return scrollHorizontal();
        }

        int viewLeft = this.viewLeft;
        int viewTop = this.viewTop;
        int viewWidth = this.viewWidth;
        int viewHeight = this.viewHeight;
        int selected = constants[2];

        if (Clock.pointerHeld) {
            if (!this.dragging && Clock.isPointerIn(viewLeft, viewTop, viewWidth, viewHeight)) {
                // A drag starts inside the viewport
                for (int index = constants[2]; index < this.history.length; ++index) {
                    this.history[index] = Clock.pointerY;
                }

                this.pressPosition = Clock.pointerY;
                this.dragging = constants[1] != 0;
                this.selectedIndex = constants[3];
                this.wasFlinging = this.velocity != 0 ? (constants[1] & 1) != 0 : (constants[2] & 1) != 0;
                this.velocity = constants[2];
            } else if (this.dragging) {
                this.holdTicks += constants[1];
                // A long press without movement selects the item under the pointer
                if (this.holdTicks > constants[4] && this.pressPosition == Clock.pointerY && !this.wasFlinging) {
                    this.pressPosition = constants[5];
                    if (columnCount > constants[1]) {
                        // Compute grid cell: row from Y, column from X
                        int row = (this.targetVertical + Clock.pointerY - viewTop) / this.itemSize;
                        int column = (this.targetHorizontal + Clock.pointerX - viewLeft) / this.itemSize;
                        this.selectedIndex = row * columnCount + column;
                    } else {
                        this.selectedIndex = (this.targetVertical + Clock.pointerY - viewTop) / this.itemSize;
                    }
                }

                int delta = Clock.pointerY - this.history[constants[2]];
                if (delta != 0 && this.selectedIndex != constants[3]) {
                    this.selectedIndex = constants[3];
                }

                for (int index = this.history.length - constants[1]; index > 0; --index) {
                    this.history[index] = this.history[index - constants[1]];
                }

                this.history[constants[2]] = Clock.pointerY;
                this.targetVertical -= delta;
                if (this.targetVertical < 0) {
                    this.targetVertical = constants[2];
                }
                if (this.targetVertical > this.maxVertical) {
                    this.targetVertical = this.maxVertical;
                }

                // Move slower while beyond the edges
                if (this.currentVertical < 0 || this.currentVertical > this.maxVertical) {
                    delta /= constants[6];
                }

                this.currentVertical -= delta;
            }
        }

        if (Clock.pointerReleased && this.dragging) {
            int delta = Clock.pointerY - this.history[constants[2]];
            Clock.pointerReleased = constants[2] != 0;

            // Tap: the pointer barely moved, select the item under it
            if (MathUtil.absValue(delta) < constants[7] && MathUtil.absValue(Clock.pointerY - this.pressPosition) < constants[7] && !this.wasFlinging) {
                this.velocity = constants[2];
                this.targetVertical = this.currentVertical;
                this.pressPosition = constants[5];
                if (this.columnCount > constants[1]) {
                    int row = (this.targetVertical + Clock.pointerY - viewTop) / this.itemSize;
                    int column = (this.targetHorizontal + Clock.pointerX - viewLeft) / this.itemSize;
                    this.selectedIndex = row * this.columnCount + column;
                } else {
                    this.selectedIndex = (this.targetVertical + Clock.pointerY - viewTop) / this.itemSize;
                }
                this.holdTicks = constants[2];
                selected = constants[1];
            } else if (this.selectedIndex != constants[3] && this.holdTicks > constants[4]) {
                // Release after a long press
                this.holdTicks = constants[2];
                selected = constants[1];
            } else if (this.selectedIndex == constants[3] && !this.wasFlinging) {
                // Clamp to the edge or start a fling
                if (this.currentVertical < 0) {
                    this.targetVertical = constants[2];
                } else if (this.currentVertical > this.maxVertical) {
                    this.targetVertical = this.maxVertical;
                } else {
                    int speed = Clock.pointerY - this.history[constants[2]]
                            + (this.history[constants[2]] - this.history[constants[1]])
                            + (this.history[constants[1]] - this.history[constants[6]]);
                    int clamped;
                    if (speed > constants[8]) {
                        clamped = constants[8];
                    } else if (speed < constants[9]) {
                        clamped = constants[9];
                    } else {
                        clamped = speed;
                    }
                    this.velocity = -clamped * constants[10];
                }
            }
            this.dragging = constants[2] != 0;
            this.holdTicks = constants[2];
            Clock.pointerReleased = constants[2] != 0;
        }

        ScrollStep step = new ScrollStep();
        step.selectedIndex = this.selectedIndex;
        step.selected = (selected & 1) != 0;
        step.dragging = this.dragging;
        return step;
    }

    /** Horizontal-scroll branch of {@link #advance()}. */
    private ScrollStep scrollHorizontal() {
        int viewLeft = this.viewLeft;
        int viewTop = this.viewTop;
        int viewWidth = this.viewWidth;
        int viewHeight = this.viewHeight;
        int selected = constants[2];

        if (Clock.pointerHeld) {
            if (!dragging && Clock.isPointerIn(viewLeft, viewTop, viewWidth, viewHeight)) {
                for (int k = constants[2]; k < history.length; k += 1) {
                    history[k] = Clock.pointerX;
                }

                pressPosition = Clock.pointerX;
                dragging = constants[1] != 0;
                selectedIndex = constants[3];
                wasFlinging = velocity != 0 ? (constants[1] & 1) != 0 : (constants[2] & 1) != 0;
                velocity = constants[2];
            } else if (dragging) {
                holdTicks += constants[1];
                if (holdTicks > constants[4] && pressPosition == Clock.pointerX && !wasFlinging) {
                    pressPosition = constants[5];
                    selectedIndex = (targetHorizontal + Clock.pointerX - viewLeft) / itemSize;
                }

                int delta = Clock.pointerX - history[constants[2]];
                if (delta != 0 && selectedIndex != constants[3]) {
                    selectedIndex = constants[3];
                }

                for (int k = history.length - constants[1]; k > 0; k -= 1) {
                    history[k] = history[k - constants[1]];
                }

                history[constants[2]] = Clock.pointerX;
                targetHorizontal -= delta;
                if (targetHorizontal < 0) {
                    targetHorizontal = constants[2];
                }

                if (targetHorizontal > maxHorizontal) {
                    targetHorizontal = maxHorizontal;
                }

                if (currentHorizontal < 0 || currentHorizontal > maxHorizontal) {
                    delta /= constants[6];
                }

                currentHorizontal -= delta;
            }
        }

        if (Clock.pointerReleased && dragging) {
            int delta = Clock.pointerX - history[constants[2]];
            Clock.pointerReleased = constants[2] != 0;

            if (MathUtil.absValue(delta) < constants[7] && MathUtil.absValue(Clock.pointerX - pressPosition) < constants[7] && !wasFlinging) {
                velocity = constants[2];
                targetHorizontal = currentHorizontal;
                pressPosition = constants[5];
                selectedIndex = (targetHorizontal + Clock.pointerX - viewLeft) / itemSize;
                holdTicks = constants[2];
                selected = constants[1];
            } else if (selectedIndex != constants[3] && holdTicks > constants[4]) {
                holdTicks = constants[2];
                selected = constants[1];
            } else if (selectedIndex == constants[3] && !wasFlinging) {
                if (currentHorizontal < 0) {
                    targetHorizontal = constants[2];
                } else if (currentHorizontal > maxHorizontal) {
                    targetHorizontal = maxHorizontal;
                } else {
                    int speed = Clock.pointerX - history[constants[2]]
                            + (history[constants[2]] - history[constants[1]])
                            + (history[constants[1]] - history[constants[6]]);
                    int clamped;
                    if (speed > constants[8]) {
                        clamped = constants[8];
                    } else if (speed < constants[9]) {
                        clamped = constants[9];
                    } else {
                        clamped = speed;
                    }
                    velocity = -clamped * constants[10];
                }
            }
            dragging = constants[2] != 0;
            holdTicks = constants[2];
            Clock.pointerReleased = constants[2] != 0;
        }

        ScrollStep step = new ScrollStep();
        step.selectedIndex = selectedIndex;
        step.selected = (selected & 1) != 0;
        step.dragging = dragging;
        return step;
    }

    /**
     * Applies one frame of fling momentum and smooth interpolation of the
     * displayed offset toward the target offset.
     */
    public final void animate() {
        if (velocity != 0 && !dragging) {
            if (vertical) {
                targetVertical += velocity / constants[10];
                if (targetVertical < 0) {
                    targetVertical = constants[2];
                } else if (targetVertical > maxVertical) {
                    targetVertical = maxVertical;
                } else {
                    currentVertical = targetVertical;
                }
            } else {
                targetHorizontal += velocity / constants[10];
                if (targetHorizontal < 0) {
                    targetHorizontal = constants[2];
                } else if (targetHorizontal > maxHorizontal) {
                    targetHorizontal = maxHorizontal;
                } else {
                    currentHorizontal = targetHorizontal;
                }
            }
            velocity = velocity * constants[11] / constants[8];
            if (velocity < constants[10] && velocity > constants[12]) {
                velocity = constants[2];
            }
        }

        if (currentHorizontal != targetHorizontal && !dragging) {
            hDelta = targetHorizontal - currentHorizontal << constants[6];
            hSubpixel += hDelta;
            currentHorizontal += hSubpixel >> constants[13];
            hSubpixel &= constants[14];
        }

        if (currentVertical != targetVertical && !dragging) {
            vDelta = targetVertical - currentVertical << constants[6];
            vSubpixel += vDelta;
            currentVertical += vSubpixel >> constants[13];
            vSubpixel &= constants[14];
        }
    }
}
