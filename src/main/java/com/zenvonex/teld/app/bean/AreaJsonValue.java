package com.zenvonex.teld.app.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Table name spelled out in full so the stored table keeps its name if the class is renamed or
 * moved.
 */
@Table(name="com_zenvonex_teld_app_bean_AreaJsonValue")
public class AreaJsonValue {
	/**
	 * The Java field is named index but is stored as column areaId. The database assigns it
	 * automatically, so it should not be set for new rows.
	 */
	@Column(isId=true, autoGen=true,name = "areaId")
	private int index;
	
	@Column(name = "jsonValue")
	private int jsonValue;
}
