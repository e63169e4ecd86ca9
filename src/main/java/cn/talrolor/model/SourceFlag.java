/*
 * Pairs an int flag with a source id string, set through the constructor or the setters, and both
 * toJson and toString print them as the same key=value text. The no-argument constructor leaves
 * flag 0 and sourceId null.
 */
package cn.talrolor.model;

public final class SourceFlag {

	private int flag;
	private String sourceId;

	public SourceFlag(){}

	public SourceFlag(int flag,String sourceId){
		
		this.flag = flag;
		this.sourceId = sourceId;
	}

	public final int getFlag() {
		return flag;
	}

	public final void setFlag(int flag) {
		this.flag = flag;
	}

	public final void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}

	public final String getSourceId() {
		return sourceId;
	}
	
	public final String toJson(){
		return "{\"sourceId\"=\""+sourceId+"\",\"flag\"="+flag+"}";
	}
	
	@Override
	public final String toString() {
		return "{\"sourceId\"=\""+sourceId+"\",\"flag\"="+flag+"}";
	}
	
}
