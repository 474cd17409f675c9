// Plain stand-in for the INFOnline measurement library (not served): base type of the logged events.
package de.infonline.lib;

public abstract class IOLEvent {
}
