package core.app.event;

/**
 * Posted after a login succeeds (status 0) so that open screens reload with the new session.
 */
public class LoginStatusEvent {

    public int status;

    public LoginStatusEvent(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "LoginStatusEvent{status=" + status + "}";
    }
}
