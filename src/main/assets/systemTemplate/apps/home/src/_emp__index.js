/* 入口页面 /index.html */
var title = new Emp.Widget("NativeLabel", {value: "Loading...", fontSize: "20", color: "#202020", hAlign: "center"});
var page = new Emp.Widget("NativePanel", {layout: "VBox", width: "100%", height: "100%", padding: "16",
	backgroundColor: "#FFFFFF"}, [title]);
Emp.page.create(page);

Emp.page.on("onLoad", function (data) {
	title.setValue("Welcome to EMP");
});
