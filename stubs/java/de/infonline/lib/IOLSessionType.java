// Plain stand-in for the INFOnline measurement library (not served): the measurement systems.
package de.infonline.lib;

public enum IOLSessionType {
    SZM, OEWA
}
