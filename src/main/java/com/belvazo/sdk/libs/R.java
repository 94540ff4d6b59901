package com.belvazo.sdk.libs;

public final class R {

    public static final class id {
	    public static final int changeAccountBtn=com.ralrotia.R.id.changeAccountBtn;
	    public static final int showExit=com.ralrotia.R.id.showExit;
	    public static final int loginBtn=com.ralrotia.R.id.loginBtn;
	    public static final int logoutBtn=com.ralrotia.R.id.logoutBtn;
	    public static final int submitDataBtn=com.ralrotia.R.id.submitDataBtn;
	    public static final int payBtn2=com.ralrotia.R.id.payBtn2;
	  public static final int payBtn=com.ralrotia.R.id.payBtn;
	  public static final int upgradeDataBtn=com.ralrotia.R.id.upgradeDataBtn;
	  public static final int creatRoleBtn=com.ralrotia.R.id.creatRoleBtn;
	  public static final int submitStatisticsInfo=com.ralrotia.R.id.submitStatisticsInfo;
	  
	 public static final int et_money=com.ralrotia.R.id.et_money;
	 public static final int wxShareBtn=com.ralrotia.R.id.wxShareBtn;
	 public static final int share_img=com.ralrotia.R.id.share_img;
	 public static final int joinRoom=com.ralrotia.R.id.joinRoom;    
	 public static final int creatRole=com.ralrotia.R.id.creatRole;
	 public static final int getappconfigBtn=com.ralrotia.R.id.getappconfigBtn;
	 public static final int showPersonalBtn=com.ralrotia.R.id.showPersonalBtn;
	 public static final int showSQWebBtn=com.ralrotia.R.id.showSQWebBtn;
    }
    
    public static final class layout {
	 	public static final int sy37_demo_main=com.ralrotia.R.layout.sy37_demo_main;
    }
    }
