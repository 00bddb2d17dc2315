/* 测试页面：脚本桥。onLoad 存取 context 值，与 getClientConfig、getAllApps 的结果一起显示；show 显示测试的结果 */
var label = new Emp.Widget("NativeLabel", {value: "none"});
Emp.page.create(new Emp.Widget("NativePanel", {layout: "VBox"}, [label]));
function show(text) {
	label.setValue(text);
}
Emp.page.on("onLoad", function () {
	Emp.setContextValue("user", "ann");
	show(Emp.getContextValue("user") + " " + JSON.parse(Emp.getClientConfig()).entryAppId + " "
		+ JSON.parse(Emp.getAllApps())[0].appId);
});
