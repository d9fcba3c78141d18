package com.zalmeto.eda.scl;

/**
 * Title, version and description of the API, taken from the Swagger info block.
 */
public class APIInfo {
	private String title;
	private String version;
	private String description;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
