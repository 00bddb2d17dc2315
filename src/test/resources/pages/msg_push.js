/* 测试页面：onLoad 保存令牌并启动推送服务；显示 onMsgReceive、onBack 收到的内容 */
var label = new Emp.Widget("NativeLabel", {value: "none"});
Emp.page.create(new Emp.Widget("NativePanel", {layout: "VBox"}, [label]));
Emp.page.on("onLoad", function (data) {
	Emp.saveClientConfig(JSON.stringify({notifyToken: JSON.parse(data).token}));
	var init = new Emp.Widget("NativeInit", {});
	Emp.createNativeObject(JSON.stringify(init.toModel()));
	init.call("startMsgService");
});
Emp.page.on("onMsgReceive", function (type, data) {
	label.setValue("msg " + type + " " + data);
});
Emp.page.on("onBack", function (data) {
	label.setValue("back " + JSON.stringify(data));
});
