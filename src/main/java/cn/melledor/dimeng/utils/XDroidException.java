/*
 * An unchecked exception with constructors for a message, a cause, or both, each passed straight
 * to RuntimeException.
 */
package cn.melledor.dimeng.utils;

public class XDroidException extends RuntimeException {

    private static final long serialVersionUID = -1L;

    public XDroidException(String msg) {
        super(msg);
    }

    public XDroidException(Throwable cause) {
        super(cause);
    }


    public XDroidException(String msg, Throwable cause) {
        super(msg, cause);
    }

}
