package com.zenvonex.teld.app.bean;

import java.io.Serializable;

/**
 * A topic that a post belongs to (DynamicModel.ThemeList); no screen reads it yet.
 */
public class DynamicThemmeListModel implements Serializable {
}
