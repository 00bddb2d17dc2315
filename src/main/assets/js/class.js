/*
 * class.js: 控件代理。页面用 Emp.Widget 描述控件树，原生据此创建控件；
 * 创建后的方法调用经 fireModelMethod 交给原生控件。
 */
Emp.Widget = function (model, props, children) {
	this.modelId = "" + (++Emp.Widget.count);
	this.model = model;
	this.props = props || {};
	this.children = children || [];
};
Emp.Widget.count = 100;

/** 页面模型：{modelId, content: {constructionInfo: {model, widgetType?, dialogType?, barType?}, ...属性}, children} */
Emp.Widget.prototype.toModel = function () {
	var content = {}, key, children = [], i;
	for (key in this.props) {
		content[key] = this.props[key];
	}
	content.constructionInfo = {
		model: this.model,
		widgetType: this.props.widgetType,
		dialogType: this.props.dialogType,
		barType: this.props.barType
	};
	for (i = 0; i < this.children.length; i++) {
		children.push(this.children[i].toModel());
	}
	return {modelId: this.modelId, content: content, children: children};
};

/** 控件事件，如 onClick：回调键为 modelId + 事件名 */
Emp.Widget.prototype.on = function (event, fn) {
	var events = JSON.parse(this.props.events || "[]");
	events.push(event);
	this.props.events = JSON.stringify(events);
	Emp.event.on(this.modelId + event, fn);
};

/** 调用原生控件的方法 */
Emp.Widget.prototype.call = function (method, value) {
	var params = {method: method};
	if (value !== undefined) {
		params.value = "" + value;
	}
	return callNative("fireModelMethod", this.modelId, JSON.stringify(params));
};

Emp.Widget.prototype.setValue = function (value) {
	return this.call("setValue", value);
};

Emp.Widget.prototype.getValue = function () {
	return this.call("getValue");
};
