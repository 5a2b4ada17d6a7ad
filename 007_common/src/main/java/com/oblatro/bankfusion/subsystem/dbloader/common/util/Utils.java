package com.oblatro.bankfusion.subsystem.dbloader.common.util;

import com.oblatro.bankfusion.subsystem.dbloader.common.config.Arguments;
import com.oblatro.bankfusion.subsystem.dbloader.common.exception.ApplicationException;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This Class is used for various commons functionality
 * 
 */
public class Utils {
    private static final transient Log LOG = LogFactory.getLog(Utils.class.getName());

    /**
     * This method is used to check if the given location exists
     * 
     * @param fileName
     * @throws ApplicationException
     */
    public static void validateLocation(String fileName) {

        File file = new File(fileName);
        if (!file.exists()) {
            if (LOG.isDebugEnabled()) {
                LOG.debug(fileName + " does not exist.");
            }
            // Logged only at debug level before error "1000" is thrown unchecked.
            throw new ApplicationException("1000", new Object[] { fileName });
        }
    }

    /**
     * Each "//" is collapsed in a single pass, so "a///b" becomes "a//b" and a leading "//"
     * becomes "/".
     */
    public static String correctFilePath(String path) {
        // replace for back slash if any
        path = path.replace('\\', '/');
        // replace for double slash if slash
        Pattern objPattern = Pattern.compile("//");
        Matcher matcher = objPattern.matcher(path);
        path = matcher.replaceAll("/");

        return path;
    }

    /**
     * "C:\dir" becomes "C:/dir/", while "dir/" stays "dir/".
     */
    public static String correctPath(String path) {
        // replace for back slash if any
        path = path.replace('\\', '/');
        // append a trailing slash; a resulting double slash is collapsed below
        path = path.concat("/");

        // replace for double slash if slash
        Pattern objPattern = Pattern.compile("//");
        Matcher matcher = objPattern.matcher(path);
        path = matcher.replaceAll("/");

        return path;
    }

    /**
     * Parses colon-separated "seq-schema" pairs into a map keyed by the upper-cased seq:
     * "a1-S1:b2-S2" gives {A1=S1, B2=S2}. A repeated key keeps the last schema, text after a
     * second dash is dropped, and a pair without a dash throws NoSuchElementException. A null or
     * empty mapping gives an empty map.
     */
    public static Map<String, String> populateLogicalTargetSchemaMap(Arguments arguments) {
        String dbScriptSchema = arguments.getDbScriptSchemaMapping();

        Map<String, String> dbScriptSchemaMap = new HashMap<String, String>();
        List<String> tokens = new ArrayList<String>();

        if (null != dbScriptSchema && !dbScriptSchema.isEmpty()) {
            StringTokenizer stringTokenizer = new StringTokenizer(dbScriptSchema, ":");
            while (stringTokenizer.hasMoreElements()) {
                tokens.add(stringTokenizer.nextToken());
            }

            for (String token : tokens) {

                stringTokenizer = new StringTokenizer(token, "-");
                String seqNo = stringTokenizer.nextToken().toUpperCase();
                String schemaName = stringTokenizer.nextToken();
                dbScriptSchemaMap.put(seqNo, schemaName);
            }
        }

        return dbScriptSchemaMap;
    }

    /**
     * Replaces every literal SCHEMA_STRING; a null schema throws NullPointerException.
     */
    public static String getSQLStatement(String sqlStataement, String schema) {
        sqlStataement = sqlStataement.replace("SCHEMA_STRING", schema);

        return sqlStataement;
    }

}
