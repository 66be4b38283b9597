package in.brilalin.nikhiltradingacademyd1;

public class datamodel {
    private String Upline;

    public datamodel() {

    }

    public datamodel(String upline) {
        Upline = upline;
    }

    public String setUpline() {
        return Upline;
    }


    public void getUpline(String upline) {
        Upline = upline;
    }
}
