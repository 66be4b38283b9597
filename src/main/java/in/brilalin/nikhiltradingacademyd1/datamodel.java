/*
 * Holds one Upline string, set through the constructor or the setter, and read back through the
 * getter.
 */
package in.brilalin.nikhiltradingacademyd1;

public class datamodel {
    private String Upline;

    public datamodel() {

    }

    public datamodel(String upline) {
        Upline = upline;
    }

    public String getUpline() {
        return Upline;
    }


    public void setUpline(String upline) {
        Upline = upline;
    }
}
