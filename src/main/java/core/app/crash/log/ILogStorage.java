package core.app.crash.log;

/**
 * Where the log of a logger goes when the user asks to upload it (crash screen's upload button).
 */
public interface ILogStorage {
    void upload(AKLog logger);
}
