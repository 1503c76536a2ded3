// Stand-in for the dialog library the app was built with (not served by any registry here):
// which button of a dialog was pressed.
package c.a.a;

public enum b_2 {
    POSITIVE, NEGATIVE, NEUTRAL
}
