/*
 * JSON path strings, each made by putting PATH_TO in front of a name when the class is
 * initialized.
 */
package link.general;

public final class Paths {

    /**
     * These fields are static but not final, and the others are computed from PATH_TO only once,
     * at class load, so changing PATH_TO later does not update them.
     */
    public static String PATH_TO = "json/";
    public static String COEL_PATH = PATH_TO + "coel";
    public static String SCOTTISH_PATH = PATH_TO + "mainScottish";
    public static String BRITISH_PATH = PATH_TO + "mainBritish";
    public static String SCOTTISH_AOL_MODEL_PATH = PATH_TO + "scottish";
    public static String BRITISH_AOL_MODEL_PATH = PATH_TO + "british";
    public static String BRITISH_AOL_MODEL_PATH_OLD = PATH_TO + "british_old";
    public static String SCOTTISH_PATH_NEW = PATH_TO + "mainScottish_new";
    public static String BRITISH_PATH_NEW = PATH_TO + "mainBritish_new";
}
