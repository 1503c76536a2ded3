/*
 * Plain mutable holder for one contact: an id, a name and a mobile number.
 */
package kr.or.talterel.data;

public class ContactItem
{
    public String id;
    public String name;
    public String mobileNumber;
}
