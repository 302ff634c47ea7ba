/*
 * Key names for SDK parameters, role information and payment data, grouped under the section
 * headings below. SdkOPDelegate implements this interface, so its subclasses can use the constants
 * unqualified. The string values follow no single style ("MITALIO_APPID", "role_id", "playerID",
 * "gender"). Any code that reads or writes a key relies on the exact string, so a changed value no
 * longer matches data that uses the old one.
 */
package com.quavivan.glue.protocol;

/** SDK接口中，常用参数Key定义 */
public interface Fields {

	/** Uzone分配的OP标识 */
	public static final String kMitalioOPID = "MITALIO_OPID";

	/** Uzone分配的CP应用标识 */
	public static final String kMitalioAPPID = "MITALIO_APPID";

	/** OP维护的密钥 */
	public static final String kMitalioAPPKEY = "MITALIO_APPKEY";

	/** Uzone分配的SDK标识 */
	public static final String kMitalioSDKID = "MITALIO_SDKID";

	/** OP的SDK地址 */
	public static final String kMitalioSDKURL = "MITALIO_SDKURL";

	/** SDK对CP维护的用户标识 */
	public static final String kMitalioUSERID = "MITALIO_USERID";

	/** 角色名字 */
	public static final String kRoleName = "role_name";

	/** SDK对CP维护的用户标识，对应CP角色ID */
	public static final String kPlayerId = "playerID";

	// ---------------------------------------------
	// ****** 角色信息的参数Key ******

	/** SDK对CP维护的角色标识 */
	public static final String kRoleId = "role_id";

	public static final String kRoleLevel = "role_level";

	/** SDK对CP维护的角色性别 */
	public static final String kRoleGender = "gender";

	/** SDK对CP维护的角色职业 */
	public static final String kRoleProfession = "profession";

	/** 角色职业Id */
	public static final String kRoleProfessionId = "professionId";

	/** 角色VIP等级 */
	public static final String kRoleVip = "vipLevel";

	/** 角色的金币余额 */
	public static final String kRoleBalance = "playerBalance";

	/** 角色的战队 */
	public static final String kRoleCorpsName = "corps";

	/**
	 * Team identifier key, the pair of kRoleCorpsName.
	 */
	public static final String kRoleCorpsId = "corpsId";
	/** 在战队中的名字 */
	public static final String kRoleCorpsMemberName = "corpsInsideName";

	/**
	 * Identifier within the team, the pair of kRoleCorpsMemberName.
	 */
	public static final String kRoleCorpsMemberId = "corpsInsideId";

	/** 角色战力 */
	public static final String kRolePower = "rolePower";

	/** SDK对CP维护的角色创建时间（时间戳） */
	public static final String kRoleTimestamp = "createRoleTime";

	/** 角色好友列表 */
	public static final String kRoleFriends = "friendlist";

	/** 角色数据 */
	public static final String kRoleData = "userData";

	/**
	 * Server keys: the identifier here and the name in kServerName.
	 */
	public static final String kServerId = "serverID";

	public static final String kServerName = "serverName";

	// ---------------------------------------------
	// ****** 支付数据的参数Key ******

	/** OP的商品ID */
	public static final String kGoodsId = "storeID";

	/** OP的支付金额 */
	public static final String kGoodsCost = "payNum";

	/** OP的商品名称 */
	public static final String kGoodsName = "name";
}
