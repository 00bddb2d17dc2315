/* 测试页面：onLoad 按收到的数据 [{url, name} 的文本] 开始下载，key 为任务的key；事件显示在标签上 */
var label = new Emp.Widget("NativeLabel", {value: "none"});
Emp.page.create(new Emp.Widget("NativePanel", {layout: "VBox"}, [label]));
var key;
Emp.page.on("onLoad", function (data) {
	var task = new Emp.Widget("DownLoadTask", JSON.parse(data[0]));
	task.on("onProgress", function (done, total) {
		label.setValue("progress " + done + "/" + total);
	});
	task.on("onSuccess", function (path) {
		label.setValue("success " + path);
	});
	task.on("onFailure", function (reason) {
		label.setValue("failure " + reason);
	});
	Emp.createNativeObject(task.toModel());
	key = task.call("start");
});
