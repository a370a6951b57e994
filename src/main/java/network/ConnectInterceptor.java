/*
 * Passes the request, its StreamAllocation and values taken from that allocation to the chain's
 * next step and returns that response; it works only when the chain is a RealInterceptorChain.
 */
package network;

import b5.RealInterceptorChain;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Opens a connection to the target server and proceeds to the next interceptor. */
public final class ConnectInterceptor implements Interceptor {
  public final OkHttpClient client;

  public ConnectInterceptor(OkHttpClient client) {
    this.client = client;
  }

  @Override public Response intercept(Chain chain) {
    RealInterceptorChain realChain = (RealInterceptorChain) chain;
    Request request = realChain.e();
    StreamAllocation streamAllocation = realChain.k();

    // True for every request whose f() value is anything other than "GET"; it goes into
    // streamAllocation.h along with the client and chain.
    boolean doExtensiveHealthChecks = !request.f().equals("GET");
    return realChain.j(request, streamAllocation,
        streamAllocation.h(client, chain, doExtensiveHealthChecks), streamAllocation.c());
  }
}
