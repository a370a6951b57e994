// Stand-in for ksoap2-android's SoapSerializationEnvelope (not on Maven Central): the envelope the
// app builds; every property is written as element text, whatever the dotNet flag.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

public class SoapSerializationEnvelope extends SoapEnvelope {
    /** Kept for the callers; this stand-in always writes parameters the ASP.NET way (in the method's namespace). */
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }
}
