/*
 * Plain mutable holder: a flag, a number, ten string slots.
 */
package kr.or.talterel.notice;

public class SelectionState {
    public boolean iChecked;

    public int no;
    public String[] strValue = new String [10];
}
