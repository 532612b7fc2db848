/*
 * A Serializable carrier that takes one crash's details from AKCrash to AKCrashActivity through an
 * intent extra. AKCrash fills the fields and the activity reads them back.
 */
package core.app.crash;

import java.io.Serializable;

/**
 * One crash, as the crash screen shows it (field per view of activity_akcrash).
 */
public class AKCrashModel implements Serializable {

    public String message;
    public String exceptionType;
    public String className;
    public String methodName;
    /**
     * This stays 0 unless the innermost cause had a stack frame. Java uses negative values for
     * unknown or native lines.
     */
    public int lineNumber;
    public String fullException;
    public long time;
    public String model;
    public String brand;
    public String version;
    public String packageName;

    @Override
    public String toString() {
        // The full stack trace is left out of this text, which keeps it to one line.
        return "AKCrashModel{" +
                "message='" + message + '\'' +
                ", exceptionType='" + exceptionType + '\'' +
                ", className='" + className + '\'' +
                ", methodName='" + methodName + '\'' +
                ", lineNumber=" + lineNumber +
                ", time=" + time +
                ", model='" + model + '\'' +
                ", brand='" + brand + '\'' +
                ", version='" + version + '\'' +
                ", packageName='" + packageName + '\'' +
                '}';
    }
}
