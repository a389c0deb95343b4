package com.pribedex.engine.util.draw2;

public class MetaMapException extends Exception {

	private static final long serialVersionUID = 8098383178027033315L;
	
	public MetaMapException(String e){
		super(e);
	}
	
    public MetaMapException(String strMessage,Exception ex)
    {
        super(strMessage,ex);
    }

}
