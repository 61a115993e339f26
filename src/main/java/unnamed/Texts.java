/*
 * Holds the client's labels and messages in public static fields that load assigns in one pass,
 * and the static initializer runs load once so no field is null before its first read. The fields
 * are plain mutable statics, so a later load call or an outside assignment replaces them for every
 * reader. format fills a value into a text at its first %s marker, or appends it when the text has
 * none.
 */
package unnamed;

/**
 * The program's own labels and messages, held in one place.
 */
public final class Texts {

    /**
     * Several labels share a literal with another field (registerLabel and extendedLabel,
     * backLabel and extendedBackLabel); equal literals are interned, so each such pair is one
     * String object and neither equals nor == can tell them apart.
     */
    public static String okLabel;
    public static String yesLabel;
    public static String noLabel;
    public static String backLabel;
    public static String cancelLabel;
    public static String closeLabel;
    public static String acceptLabel;
    public static String confirmLabel;
    public static String continueLabel;
    public static String selectLabel;
    public static String submitLabel;
    public static String sendLabel;
    public static String deleteLabel;
    public static String nextLabel;
    public static String exitLabel;
    public static String helpLabel;
    public static String playLabel;
    public static String loginLabel;
    public static String registerLabel;
    public static String playNowLabel;
    public static String serverLabel;
    public static String bottomLabel;
    public static String extendedLabel;
    public static String extendedBackLabel;
    public static String toggleLabel;
    public static String toggledLabel;
    public static String settingOnLabel;
    public static String settingOffLabel;
    public static String menuEntryLabel;
    public static String autoPlayLabel;
    public static String batchLabel;
    public static String loopLabel;
    public static String pollLabel;
    public static String pacedLabel;
    public static String ownerEntryLabel;
    public static String leftArrowIcon;
    public static String rightArrowIcon;
    public static String hintIcon;
    public static String buttonIcon;

    public static String nameLabel;
    public static String nameShortLabel;
    public static String nameHint;
    public static String passwordLabel;
    public static String passwordShortLabel;
    public static String confirmPasswordTitle;
    public static String confirmPrefix;
    public static String confirmShortLabel;
    public static String screenTitle;

    /**
     * inputResultFormat is the only text here carrying the %s marker, so format fills it in place,
     * while any other text here gets the value appended.
     */
    public static String waiting;
    public static String connectingStatus;
    public static String registerStatus;
    public static String requestStatus;
    public static String connectionLost;
    public static String warningMessage;
    public static String savedMessage;
    public static String bannerText;
    public static String guestWarning;
    public static String exitPrompt;
    public static String choicePrompt;
    public static String inputPrompt;
    public static String inputConfirmPrompt;
    public static String inputResultFormat;
    public static String inputTitle;
    public static String confirmQuestion;
    public static String confirmAmount;

    /**
     * These messages carry no marker, so format would simply append a value after them.
     */
    public static String emptyNameError;
    public static String emptyPasswordError;
    public static String emptyConfirmError;
    public static String invalidNameError;
    public static String shortNameError;
    public static String mismatchError;
    public static String emptyInput;
    public static String inputTooShort;
    public static String invalidNumber;
    public static String invalidAmount;
    public static String invalidQuantity;
    public static String numberRequired;
    public static String valueTooSmall;

    /**
     * placeholder1 and placeholder2 get the same literal, so like the label pairs above they are
     * one interned String.
     */
    public static String infoText;
    public static String helpText;
    public static String tipText;
    public static String hintText;
    public static String guideText;
    public static String ruleText;
    public static String emptyText;
    public static String placeholder1;
    public static String placeholder2;

    /**
     * The unit words have no leading space, so a caller building "5 minutes" must add the space
     * itself.
     */
    public static String emptyAgeText;
    public static String minutesSuffix;
    public static String hoursSuffix;
    public static String daysSuffix;
    public static String weeksSuffix;
    public static String monthsSuffix;

    public static String nextScreenKey;
    public static int platformCode;

    /**
     * Each load call builds new arrays, so a reference copied out earlier keeps pointing at the
     * old array and its old contents.
     */
    public static String[] confirmParts;
    public static String[] tips;
    public static String[] options;
    public static String[] sections;
    public static String[] titles;
    public static String[][] labels;
    public static String[] valueLabels;
    public static String[] kindLabels;
    public static String[] menuLabels;
    public static String[] menuValues;
    public static String[] menuHints;
    public static String[] menuIcons;

    // the place in a format text where the value goes
    private static final String PLACEHOLDER = "%s";

    static {
        // Runs when the class is first initialized, before any static field read from another
        // class returns, so readers never see the null defaults.
        load(0);
    }

    /**
     * Sets every label for the given language. Only the English set is built in,
     * so any other language falls back to it.
     */
    public static void load(int language) {
        // Every field is assigned unconditionally, so a second call overwrites any value another
        // class stored in these fields meanwhile.
        okLabel = "OK";
        yesLabel = "Yes";
        noLabel = "No";
        backLabel = "Back";
        cancelLabel = "Cancel";
        closeLabel = "Close";
        acceptLabel = "Accept";
        confirmLabel = "Confirm";
        continueLabel = "Continue";
        selectLabel = "Select";
        submitLabel = "Submit";
        sendLabel = "Send";
        deleteLabel = "Delete";
        nextLabel = "Next";
        exitLabel = "Exit";
        helpLabel = "Help";
        playLabel = "Play";
        loginLabel = "Login";
        registerLabel = "Register";
        playNowLabel = "Play now";
        // Ends in a space, so appending a name, for example format("Server: ", "Main"), gives
        // "Server: Main".
        serverLabel = "Server: ";
        bottomLabel = "Menu";
        extendedLabel = "Register";
        extendedBackLabel = "Back";
        toggleLabel = "Check";
        toggledLabel = "Uncheck";
        settingOnLabel = "Setting: on";
        settingOffLabel = "Setting: off";
        menuEntryLabel = "Main menu";
        autoPlayLabel = "Auto";
        batchLabel = "Send to list";
        loopLabel = "Repeat talk";
        pollLabel = "Open repeatedly";
        pacedLabel = "Use repeatedly";
        ownerEntryLabel = "Owner";
        leftArrowIcon = "<";
        rightArrowIcon = ">";
        hintIcon = "?";
        buttonIcon = "*";

        nameLabel = "Username";
        nameShortLabel = "Name";
        nameHint = "Enter a name";
        passwordLabel = "Password";
        passwordShortLabel = "Pass";
        confirmPasswordTitle = "Confirm password";
        confirmPrefix = "Confirm";
        confirmShortLabel = "Confirm";
        screenTitle = "Details";

        waiting = "Please wait...";
        connectingStatus = "Connecting...";
        registerStatus = "Registering...";
        requestStatus = "Sending request...";
        connectionLost = "Connection lost";
        warningMessage = "Warning";
        savedMessage = "Saved";
        bannerText = "Welcome";
        guestWarning = "You are playing as a guest. Your progress may be lost.";
        exitPrompt = "Exit the game?";
        choicePrompt = "Please choose";
        inputPrompt = "Please enter a value";
        inputConfirmPrompt = "Is this correct?";
        // Built by concatenation with the constant, so the text is "You entered: %s" and format
        // can find its marker.
        inputResultFormat = "You entered: " + PLACEHOLDER;
        inputTitle = "Input";
        confirmQuestion = "Are you sure?";
        confirmAmount = "Confirm the amount?";

        emptyNameError = "The name is empty";
        emptyPasswordError = "The password is empty";
        emptyConfirmError = "Please confirm the password";
        invalidNameError = "The name contains invalid characters";
        shortNameError = "The name is too short";
        mismatchError = "The passwords do not match";
        emptyInput = "The input is empty";
        inputTooShort = "The input is too short";
        invalidNumber = "Invalid number";
        invalidAmount = "Invalid amount";
        invalidQuantity = "Invalid quantity";
        numberRequired = "Please enter a number";
        valueTooSmall = "The value is too small";

        infoText = "Information";
        helpText = "Help";
        tipText = "Tip";
        hintText = "Hint";
        guideText = "Guide";
        ruleText = "Rules";
        emptyText = "Empty";
        placeholder1 = "(empty)";
        placeholder2 = "(empty)";

        emptyAgeText = "Unknown";
        minutesSuffix = "minutes";
        hoursSuffix = "hours";
        daysSuffix = "days";
        weeksSuffix = "weeks";
        monthsSuffix = "months";

        nextScreenKey = "game";
        platformCode = 0;

        confirmParts = new String[] { "Create the account", "continue?" };
        tips = new String[] { "Tip: keep your password safe.", "Tip: you can change the server in the main menu." };
        options = new String[] { "Login", "Exit" };
        sections = new String[] { "Name", "Type", "Style" };
        titles = new String[] { "Type 1", "Type 2" };
        // labels is two rows of three entries, matching the two entries of titles by count; a row
        // index above 1 or a column index above 2 throws ArrayIndexOutOfBoundsException.
        labels = new String[][] { { "Style 1", "Style 2", "Style 3" }, { "Style 1", "Style 2", "Style 3" } };
        valueLabels = new String[] { "Name", "Value" };
        kindLabels = new String[] { "for", "bought", "sold", "gave", "received", "won", "lost" };
        menuLabels = new String[] { "Labels", "No labels yet." };
        menuValues = new String[] { "Values", "No values yet." };
        // menuHints keeps an empty string at index 3, so a loop over it meets a blank entry there,
        // not null.
        menuHints = new String[] { "Hints", "Use the arrow keys to move.", "Press the centre key to select.", "", "Press the left key for the menu." };
        menuIcons = new String[] { "Icons", "No icons yet." };
    }

    /**
     * Puts the value into the format text where its placeholder stands;
     * a text without a placeholder gets the value appended.
     */
    public static String format(String text, String value) {
        // Only the first marker is found; format("You entered: %s", "5") finds it at 13 and
        // returns "You entered: " + "5" + "", and a second %s would be left as is. A null text
        // throws NullPointerException here.
        int index = text.indexOf(PLACEHOLDER);
        if (index < 0) {
            // A null value becomes the four letters null through string concatenation, here and in
            // the replacing branch below.
            return text + value;
        }
        // index + PLACEHOLDER.length() skips both marker characters, and substring at the text's
        // length yields an empty string, so a trailing marker needs no special case.
        return text.substring(0, index) + value + text.substring(index + PLACEHOLDER.length());
    }
}
