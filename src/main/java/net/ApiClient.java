package net;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import app.prefs.AppSettings;

/**
 * The service client: calls a method of the SOAP web service the way login/LoginTask does and
 * returns the JSON text of its result, or "" when the call fails.
 */
public class ApiClient {

    public static String request(String method, String[] names, Object[] values) {
        final String domain = "CBCWEB";
        SoapObject soapObject = new SoapObject(domain, method);
        for (int i = 0; i < names.length; i++) {
            soapObject.addProperty(names[i], values[i] == null ? null : values[i].toString());
        }
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
        envelope.bodyOut = soapObject;
        envelope.dotNet = true;
        envelope.setOutputSoapObject(soapObject);
        try {
            new HttpTransportSE(AppSettings.serviceUrl()).call(domain + "/" + method, envelope);
            Object result = ((SoapObject) envelope.bodyIn).getProperty(0);
            return result == null ? "" : result.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
