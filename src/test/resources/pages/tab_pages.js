/* 测试页面：翻页容器(三页，onChange 写入 result)与一个选项卡的选项卡容器(页面 /tab_one.html) */
var result = new Emp.Widget("NativeLabel", {value: "none"});
var pager = new Emp.Widget("NativeViewPager", {height: "100"}, [new Emp.Widget("NativeLabel", {value: "p0"}),
	new Emp.Widget("NativeLabel", {value: "p1"}), new Emp.Widget("NativeLabel", {value: "p2"})]);
pager.on("onChange", function (index) {
	result.setValue("page " + index);
});
var tabs = new Emp.Widget("NativeTabHost", {}, [new Emp.Widget("NativeTab", {title: "first", url: "/tab_one.html"})]);
Emp.page.create(new Emp.Widget("NativePanel", {layout: "VBox"}, [result, pager, tabs]));
Emp.page.on("onPressBackKeySystem", function () {
	result.setValue("back key");
});
