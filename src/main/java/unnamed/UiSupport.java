package unnamed;

// Support object of the main screen: Clock creates the one instance and keeps it in Clock.uiSupport.
public final class UiSupport {
}
