// Stand-in for BaseOkHttp's JSON array: a list of the parsed values.
package com.kongzue.baseokhttp.util;

import java.util.ArrayList;

public class JsonList extends ArrayList<Object> {
}
