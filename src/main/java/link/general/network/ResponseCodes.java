package link.general.network;

/**
 * Only 401 and 500 are checked in APICallBack.
 */
public interface ResponseCodes {
    int RC_401_SESSION_DROPPED = 401;
    int RC_408_TIME_OUT = 408; //Request Timeout
    int RC_504_TIME_OUT = 504; //Gateway Timeout
    int RC_503_MAINTENANCE = 503; //Server is under maintenance
    int RC_500_SERVER_DOWN = 500; //Server is not available or down, failure
    int RC_404_UNKNOWN_HOST = 404;
}
