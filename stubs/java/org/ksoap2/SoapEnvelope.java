// Stand-in for ksoap2-android's SoapEnvelope (the library is not on Maven Central): only the members
// the app uses. The project's own code, written from the app's callers.
package org.ksoap2;

public class SoapEnvelope {
    public static final int VER10 = 100;
    public static final int VER11 = 110;
    public static final int VER12 = 120;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String ENV12 = "http://www.w3.org/2003/05/soap-envelope";

    /** The reply body's first element (a SoapObject) after a call. */
    public Object bodyIn;
    /** The request body element (a SoapObject). */
    public Object bodyOut;
    public int version;

    public SoapEnvelope(int version) {
        this.version = version;
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    public String envelopeNamespace() {
        return version >= VER12 ? ENV12 : ENV;
    }
}
